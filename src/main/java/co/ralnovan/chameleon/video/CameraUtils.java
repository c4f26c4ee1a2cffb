/*
 * Configures Android camera preview and picture sizes, and turns captured JPEG bytes into a
 * resized JPEG that keeps the source's EXIF metadata. choosePreviewSize and choosePhotoSize only
 * change the Camera.Parameters they are given, so the caller must still apply those parameters to
 * the camera. For stills, AsyncPhotoTask writes the raw bytes to an intermediate file off the UI
 * thread and calls resizeJpegWithExif. That method decodes with a power-of-two sample size from
 * calculateSampleSize, scales and centre-crops to the device's desired resolution, and saves the
 * result. copyExifData then uses Sanselan to merge the source's EXIF fields into the new file. The
 * outcome goes to VideoCapture as a boolean, and each step logs through Crashlytics.
 */
package co.ralnovan.chameleon.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import co.ralnovan.chameleon.DesiredPhotoResolution;
import co.ralnovan.chameleon.DeviceProfile;
import co.ralnovan.chameleon.MainApplication;
import co.ralnovan.chameleon.delegates.VideoCapture;

import com.crashlytics.android.Crashlytics;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public class CameraUtils {
	private static final String TAG = "CameraUtils";
	
	/**
	 * Attempts to find a preview size that matches the provided width and height (which
	 * specify the dimensions of the encoded video).  If it fails to find a match it just
	 * uses the default preview size for video.
	 */
	public static void choosePreviewSize(Camera.Parameters parms, int width, int height) {
	    // We should make sure that the requested MPEG size is less than the preferred
	    // size, and has the same aspect ratio.
	    Crashlytics.log(Log.DEBUG, TAG, "choosePreviewSize : Started");
	    // The preferred size may be null on some cameras, so every later use of it is guarded.
	    Camera.Size ppsfv = parms.getPreferredPreviewSizeForVideo();
	    Crashlytics.log(Log.DEBUG, TAG, "choosePreviewSize : Requested size for video is " + width + "x" + height);
	    if (ppsfv != null) {
	        Crashlytics.log(Log.DEBUG, TAG, "choosePreviewSize : Camera preferred preview size for video is " +
	        		ppsfv.width + "x" + ppsfv.height);
	    }

	    // This loop only logs the supported sizes and does not choose one.
	    for (Camera.Size size : parms.getSupportedPreviewSizes()) {
	    	Crashlytics.log(Log.DEBUG, TAG, "choosePreviewSize : supported: " + size.width + "x" + size.height);
	    }
	    
	    // Only an exact width-and-height match is accepted; a near match in size or aspect ratio
	    // is passed over.
	    for (Camera.Size size : parms.getSupportedPreviewSizes()) {
            if (size.width == width && size.height == height) {
                parms.setPreviewSize(width, height);
                return;
            }
        }

        Crashlytics.log(Log.DEBUG, TAG, "choosePreviewSize : Unable to set preview size to " + width + "x" +
        		height);
        // With no exact match, the preferred video preview size is used; if that is also null, the
        // parameters keep their current preview size.
        if (ppsfv != null) {
            parms.setPreviewSize(ppsfv.width, ppsfv.height);
        }
        // else use whatever the default size is
	}

	/**
	 * Picks the supported picture size that is at least width by height and smaller on both axes
	 * than every candidate chosen before it. For a 1280x720 request with 1920x1080, 1600x1200 and
	 * 1280x960 in that order, 1920x1080 is taken first, 1600x1200 is skipped because 1200 is not
	 * below 1080, and 1280x960 wins.
	 */
	public static void choosePhotoSize(Camera camera, Camera.Parameters parms, int width, int height) {
		Crashlytics.log(Log.DEBUG, TAG, "choosePhotoSize : Build.DEVICE = " + Build.DEVICE);
		
		// Nexus 7 devices (flo, deb) keep their default photo size
		if (Build.DEVICE.equals("flo") || Build.DEVICE.equals("deb")) {
			Crashlytics.log(Log.DEBUG, TAG, "choosePhotoSize : Device is a Nexus 7, so skipping setting photo size");
			// These devices leave the picture size unchanged in the parameters.
			return;
		}
		
		List<Camera.Size> sizes = parms.getSupportedPictureSizes();
		// Size is a non-static inner class of Camera, so a Camera instance is needed to build this
		// sentinel. The sentinel's 1000000 dimensions also mark the case where no size was picked.
		Camera.Size bestSize = camera.new Size(1000000,1000000); //safest to set it to large so will be for sure worse than
			//any actual sizes in the device

		for (int i=0;i<sizes.size();i++) {
			if (sizes.get(i).width >= width && sizes.get(i).width < bestSize.width &&
					sizes.get(i).height >= height && sizes.get(i).height < bestSize.height) {
				Crashlytics.log(Log.DEBUG, TAG, "choosePhotoSize : found size to " + sizes.get(i).width + "x"
						+ sizes.get(i).height);

				bestSize = sizes.get(i);
			}
		}

		// No supported size covered the request, so the widest size is used instead. Ties keep the
		// earlier entry in the list.
		if (bestSize.width == 1000000 || bestSize.height == 1000000) {
			Crashlytics.log(Log.DEBUG, TAG, "choosePhotoSize : ERROR - photo size not set " +
					bestSize.width + "x" + bestSize.height);
			Crashlytics.log(Log.DEBUG, TAG, "choosePhotoSize : setting photo size to device max");

			//set it to the max then
			bestSize = sizes.get(0);
			for (int i=0;i<sizes.size();i++) {
				if (sizes.get(i).width > bestSize.width) {
					bestSize = sizes.get(i);
				}
			}
		}

		Crashlytics.log(Log.DEBUG, TAG, "choosePhotoSize : setting photo size to " + bestSize.width + "x" +
				bestSize.height);
		parms.setPictureSize(bestSize.width, bestSize.height);				
	}
	
    /**
     * Returns the largest power of two that, used as BitmapFactory's inSampleSize, keeps both
     * decoded dimensions at or above the request. For a 4000x3000 image and a 1280x960 request,
     * the halves are 2000x1500. At 1 they still fit, so the size doubles to 2. At 2, 1000 is below
     * 1280, so the loop stops and 2 is returned, which decodes to 2000x1500.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)	{
        final int outHeight = options.outHeight;
        final int outWidth  = options.outWidth;
        int sampleSize = 1;
        
        // An image no larger than the request on both axes keeps a sample size of 1.
        if (outHeight > reqHeight || outWidth > reqWidth) {
        	// Half of the out dimensions
            final int halfOutHeight = outHeight / 2;
            final int halfOutWidth = outWidth / 2;

            // Calculate the largest sampleSize value, which is a power of 2 and keeps both out dimensions
            // large than the target dimensions
            while ((halfOutHeight / sampleSize) >= reqHeight && (halfOutWidth / sampleSize) >= reqWidth) {
            	sampleSize *= 2;
            }
        }      

        return sampleSize;
	}
	
    /**
     * Returns true once the resized JPEG has been written. The result of copyExifData is not
     * checked, so a failed EXIF copy still returns true.
     */
    public static boolean resizeJpegWithExif(String fileSrc, String fileDest) {
		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : Resizing jpeg :");
		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :    Src    :" + fileSrc);
		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :    dest   :" + fileDest);

		BitmapFactory.Options options = new BitmapFactory.Options(); 
		// A bounds-only decode fills outWidth, outHeight and outMimeType without allocating pixel
		// memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileSrc, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		String imageType = options.outMimeType;

		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     Src imageWidth  :" + imageWidth);
		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     Src imageHeight :" + imageHeight);

		// Two phase approach: first decode with a sample size to the target resolution or slightly higher,
			// then finetune to final res

		DesiredPhotoResolution res = DeviceProfile.getDesiredPhotoResolutionForDevice();
		int width = res.width;
		int height = res.height;

		// Portrait sources swap the target axes. A 1920x1080 profile becomes a 1080x1920 target
		// for a 3024x4032 photo.
		if (imageHeight>imageWidth) {
			width = res.height;
			height = res.width;
		}

		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :    width  :" + width);
		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :    height :" + height);

		// This reads the outWidth and outHeight left in options by the bounds decode above.
		options.inSampleSize = calculateSampleSize(options, width, height);

		Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     sampleSize :" + options.inSampleSize);

		// This must be false again, or the next decodeFile would return no bitmap.
		options.inJustDecodeBounds = false;
		
		Bitmap b;

		try {
			// In this case calculateSampleSize has returned 1, so a plain full decode already has
			// the target size.
			if (imageWidth == width && imageHeight == height) {
				Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : Scaled size is same as original, so not scaling");
				b = BitmapFactory.decodeFile(fileSrc, options);
			} else if (options.inSampleSize == 1) {
				Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : Sample size is one so no need for 2 pass compress");
				b = BitmapFactory.decodeFile(fileSrc, options);
				b = ThumbnailUtils.extractThumbnail(b, width, height);
			} else {
				// The subsampled bitmap is still at least the target size on both axes. It is
				// cropped to the exact target only when it doesn't already match.
				b = BitmapFactory.decodeFile(fileSrc, options);

				Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     scaled imageWidth  :" + b.getWidth());
				Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     scaled imageHeight :" + b.getHeight());

				if (b.getWidth() != width || b.getHeight() != height) {
					Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : Need to do additional scale");
					b = ThumbnailUtils.extractThumbnail(b, width, height);
				}
			}

			Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     final imageWidth  :" + b.getWidth());
			Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif :     final imageHeight :" + b.getHeight());
		} catch (Throwable t) {
			Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : ERROR - failed to resize jpeg");
			t.printStackTrace();
			Crashlytics.logException(t);
			return false;
		}
		
		//now scaled bmp in b

		File f = new File(fileDest);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : FileNotFoundException ");
			e.printStackTrace();
			Crashlytics.logException(e);
			return false;
		}

		// Bitmap.compress writes no EXIF, so the new file has none until copyExifData adds it
		// below. Quality 100 keeps the loss from re-encoding as small as the encoder allows.
		b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			Crashlytics.log(Log.DEBUG, TAG, "resizeJpegWithExif : IOException ");
			e.printStackTrace();
			Crashlytics.logException(e);
			try {
				fOut.close();
			} catch (IOException ignored) {
			}
			return false;
		}

		// Dimension and resolution tags are left out of the copy because the source's values would
		// no longer describe the resized image.
		List<TagInfo> excludeTags = new ArrayList<>();
		excludeTags.add( ExifTagConstants.EXIF_TAG_IMAGE_HEIGHT );
		excludeTags.add( ExifTagConstants.EXIF_TAG_IMAGE_WIDTH );
		excludeTags.add( ExifTagConstants.EXIF_TAG_EXIF_IMAGE_WIDTH );
		excludeTags.add( ExifTagConstants.EXIF_TAG_EXIF_IMAGE_LENGTH );
		excludeTags.add( ExifTagConstants.EXIF_TAG_IMAGE_HEIGHT_IFD0 );
		excludeTags.add( ExifTagConstants.EXIF_TAG_IMAGE_WIDTH_IFD0 );
		excludeTags.add( ExifTagConstants.EXIF_TAG_XRESOLUTION );
		excludeTags.add( ExifTagConstants.EXIF_TAG_YRESOLUTION );
		
		copyExifData(new File(fileSrc), new File(fileDest), excludeTags);
		return true;
	}
	
	/**
	 * Merges every EXIF field of the source into the destination's own metadata, drops the
	 * excluded tags, and writes the result losslessly into a temp file. The temp file then
	 * replaces the destination. It returns false when the byte orders differ or when Sanselan
	 * reports a read, write or IO error.
	 */
	public static boolean copyExifData(File jpegImageFileSrc, File jpegImageFileDest, List<TagInfo> excludeTags) {
	    OutputStream os = null;
	    File tempFile = null;
	    try {
	    	Crashlytics.log(Log.DEBUG, TAG, "copyExifData : Started");
	    	
	        // 73 ('I') is the default byte order when the source has no exif
	        TiffOutputSet srcSet = getSanselanOutputSet(jpegImageFileSrc, 73);
	        // The source's byte order is the default for the destination, so a destination without
	        // EXIF always matches. A mismatch is only possible when the destination carries its
	        // own EXIF in the other order.
	        TiffOutputSet dstSet = getSanselanOutputSet(jpegImageFileDest, srcSet.byteOrder);
	        
	        if (srcSet.byteOrder != dstSet.byteOrder) {
	            return false;
	        }

	        // The temp file sits next to the destination so that the later rename stays in the
	        // same directory.
	        String tempFilename = jpegImageFileDest.getAbsolutePath() + ".tmp";
	        tempFile = new File(tempFilename);

	        // This makes sure the destination set has an EXIF directory before any fields are
	        // merged.
	        dstSet.getOrCreateExifDirectory();
	        List<?> directories = srcSet.getDirectories();
	        for (int i = 0; i < directories.size(); i++) {
	            TiffOutputDirectory srcDir = (TiffOutputDirectory) directories.get(i);
	            // Directories are paired by type. A null result means adding the directory failed,
	            // and its fields are skipped.
	            TiffOutputDirectory dstDir = getOrCreateExifDirectory(dstSet, srcDir);
	            if (dstDir == null) {
	                continue;
	            }

	            List<?> fields = srcDir.getFields();
	            for (int j = 0; j < fields.size(); j++) {
	                TiffOutputField field = (TiffOutputField) fields.get(j);
	                
	                // An existing field with the same tag is removed before adding, so the
	                // source's value replaces it and no duplicate results. Excluded tags are
	                // removed without a replacement.
	                if (excludeTags != null && excludeTags.contains(field.tagInfo)) {
	                    dstDir.removeField(field.tagInfo);
	                } else {
	                	Crashlytics.log(Log.DEBUG, TAG, "copyExifData :     exif name :" + field.tagInfo.name);
	                    dstDir.removeField(field.tagInfo);
	                    dstDir.add(field);
	                }
	            }

	        }

	        os = new BufferedOutputStream(new FileOutputStream(tempFile));
	        // The EXIF segment is rewritten while the compressed image data is copied unchanged.
	        new ExifRewriter().updateExifMetadataLossless(jpegImageFileDest, os, dstSet);
	        
        	os.close();
        	
        	// Clearing the reference keeps the finally block from closing the stream a second
        	// time.
        	os = null;
        	
	        // If the delete or rename doesn't happen, the finally block removes the leftover temp
	        // file whenever it still exists.
	        if (jpegImageFileDest.delete()) {
	            tempFile.renameTo(jpegImageFileDest);
	        }

	        // return true for success.
	        return true;
		} catch (ImageReadException e) {
			Crashlytics.log(Log.DEBUG, TAG, "copyExifData : ImageReadException ");
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (ImageWriteException e) {
			Crashlytics.log(Log.DEBUG, TAG, "copyExifData : ImageReadException ");
			e.printStackTrace();
			Crashlytics.logException(e);
		} catch (IOException e) {
			Crashlytics.log(Log.DEBUG, TAG, "copyExifData : ImageReadException ");
			e.printStackTrace();
			Crashlytics.logException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					Crashlytics.log(Log.DEBUG, TAG, "copyExifData : IOException ");
					e.printStackTrace();
					Crashlytics.logException(e);
				}
			}
			if (tempFile != null) {
				if (tempFile.exists()) {
					tempFile.delete();
				}
			}
		}
		// This is reached only after one of the catch blocks has run.
		return false;
	}

	/**
	 * Returns the file's EXIF as an editable output set. Without EXIF it returns an empty set,
	 * using the header's byte order when EXIF exists and the given default otherwise.
	 */
	private static TiffOutputSet getSanselanOutputSet(File jpegImageFile, int defaultByteOrder) throws IOException, ImageReadException, ImageWriteException {
        TiffImageMetadata exif = null;
        TiffOutputSet outputSet = null;

        // If file contains exif metadata, copy
        IImageMetadata metadata = Sanselan.getMetadata(jpegImageFile);
        JpegImageMetadata jpegMetadata = (JpegImageMetadata) metadata;

        if (jpegMetadata != null) {
            exif = jpegMetadata.getExif();

            if (null != exif) {
                outputSet = exif.getOutputSet();
            }
        }

        // If no output set could be taken from the file, we use a
        // brand-new, empty set.
        if (null == outputSet) {
            // When EXIF exists but gives no output set, its header's byte order is still used.
            outputSet = new TiffOutputSet(exif != null ? exif.contents.header.byteOrder : defaultByteOrder);
        }

        return outputSet;
    }

    /**
     * Finds the destination directory with the same type as outputDir, or adds an empty one. It
     * returns null when adding fails.
     */
    private static TiffOutputDirectory getOrCreateExifDirectory(TiffOutputSet outputSet, TiffOutputDirectory outputDir) {
    	Crashlytics.log(Log.DEBUG, TAG, "TiffOutputDirectory : Started");
    	
        TiffOutputDirectory dstDir = outputSet.findDirectory(outputDir.type);

        if (dstDir == null) {
            dstDir = new TiffOutputDirectory(outputDir.type);
            try {
				outputSet.addDirectory(dstDir);
			} catch (ImageWriteException e) {
				Crashlytics.log(Log.DEBUG, TAG, "getOrCreateExifDirectory : ImageWriteException ");
				e.printStackTrace();
				Crashlytics.logException(e);
				dstDir = null;
			}
        }

        return dstDir;
    }
	
    /**
     * Expects two byte arrays: data[0] is the destination path in UTF-8, and data[1] holds the
     * captured JPEG. The result is 0 on success and 1 on failure.
     */
    public static class AsyncPhotoTask extends AsyncTask<byte[], Void, Integer> {
    	
    	@Override
    	protected Integer doInBackground(byte[]... data) {
    		Crashlytics.log(Log.DEBUG, TAG, "AsyncPhotoTask : AsyncPhotoTask Executed ");

    		File jpegFile;
    		File outputFile;

			try {
				outputFile = new File(new String(data[0], "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Crashlytics.log(Log.DEBUG, TAG, "AsyncPhotoTask : UnsupportedEncodingException ");
				e.printStackTrace();
				Crashlytics.logException(e);
				return 1;
			}

			// The intermediate file has a fixed name in the app's files directory, so each run
			// overwrites the last one.
			jpegFile = new File(MainApplication.getInstance().getFilesDir(), "mp_resized.jpg");
    		Crashlytics.log(Log.DEBUG, TAG, "AsyncPhotoTask : jpegFile: " + jpegFile.getAbsolutePath());
    		Crashlytics.log(Log.DEBUG, TAG, "AsyncPhotoTask : outputFile: " + outputFile.getAbsolutePath());

    		byte[] jpegMsg = data[1];
    		try {      
    			if (!jpegFile.exists()) {
    				jpegFile.createNewFile();
    			}   
    			// FileOutputStream truncates the file, so no bytes from an earlier capture remain.
    			FileOutputStream fos = new FileOutputStream(jpegFile);
    			try {
    				fos.write(data[1]);
    			} finally {
    				fos.close();
    			}
    		}	catch (Exception e) {
    			Crashlytics.log(Log.DEBUG, TAG, "AsyncPhotoTask : Exception ");
    			e.printStackTrace();
    			Crashlytics.logException(e);
    			return 1;
    		}

    		// This reads the intermediate file and writes the resized copy, with EXIF, to the
    		// requested path.
    		if (!CameraUtils.resizeJpegWithExif(jpegFile.getAbsolutePath(), outputFile.getAbsolutePath())) {
    			return 1;
    		}

    		// 0 is returned only when resizeJpegWithExif reports success.
    		return 0;
    	}

    	@Override
    	protected void onPostExecute(Integer result) {
    		// AsyncTask runs this on the UI thread, which turns the status code into a success
    		// flag for the capture delegate.
    		VideoCapture.captureStillImageCompletedStatic((result == 0));
    	}
    }
}
