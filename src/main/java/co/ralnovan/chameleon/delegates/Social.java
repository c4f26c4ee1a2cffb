/*
 * Connects a generated social-login delegate to the Gigya Android SDK. The constructor registers
 * the instance with SocialInterface and keeps only a weak reference to the activity, which
 * updateActivity replaces when the activity changes. login starts an asynchronous Gigya login and
 * reports the outcome through the SocialLoginHandler. logout and isLoggedIn act directly on the
 * SDK's singleton session.
 */
package co.ralnovan.chameleon.delegates;

import android.util.Log;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.SocialDelegate;
import co.ralnovan.generated.mediaPainter.SocialInterface;
import co.ralnovan.generated.mediaPainter.SocialLoginHandler;
import co.ralnovan.generated.mediaPainter.SocialLoginResult;
import co.ralnovan.generated.mediaPainter.SocialLogoutHandler;

import com.crashlytics.android.Crashlytics;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.gigya.socialize.android.GSSession;

import java.lang.ref.WeakReference;

public class Social extends SocialDelegate {
    /**
     * Weak so this long-lived delegate does not keep a destroyed activity alive; get() returns
     * null once that activity has been collected.
     */
    private WeakReference<MainActivity> activity;
    private static String TAG = "chameleon:Social";

    public Social(IMediaPainterActivity _activity){
        activity = new WeakReference<MainActivity>(_activity.getActivity());
        SocialInterface.Register(this);
    }


    public void updateActivity(IMediaPainterActivity _activity){

        this.activity = new WeakReference<MainActivity>(_activity.getActivity());
    }


    public void terminate(){
        SocialInterface.Release();
    }

    /**
     * The return value only says whether the login request started without a synchronous
     * exception. The real outcome arrives later in the listener, which calls exactly one of
     * loginSuccess or loginFailure for each response.
     */
    @Override
    public boolean login(String socialPlatformName, final SocialLoginHandler handler) {
        Crashlytics.log(Log.DEBUG, TAG, "login : started");
        boolean rc = true;
        GSObject loginParams = new GSObject();
        loginParams.put("provider", socialPlatformName);

        try {
            GSAPI.getInstance().login(activity.get(), loginParams, new GSResponseListener() {
                public void onGSResponse(String methodName,
                                         GSResponse response, Object context) {
                    if (response.getErrorCode() == 0) {
                        GSObject data = response.getData();
                        try {
                            // These five identifiers are mandatory: a null value fails the login
                            // here. A key missing from the response makes getString throw
                            // GSKeyNotFoundException, which the catch below also turns into
                            // loginFailure. Optional fields go through getGigyaString with
                            // defaults instead.
                            if (data.getString("UID") != null &&
                                data.getString("UIDSignature") != null &&
                                data.getString("signatureTimestamp") != null &&
                                data.getString("loginProvider") != null &&
                                data.getString("loginProviderUID") != null
                            ){
                                String email = getGigyaString(data, "email", "empty@none.com");
                                String nickname = getGigyaString(data,  "nickname", "");
                                String thumbnailURL = getGigyaString(data,  "thumbnailURL", "");

                                SocialLoginResult res = new SocialLoginResult(
                                        data.getString("UID"),
                                        data.getString("UIDSignature"),
                                        data.getString("signatureTimestamp"),
                                        email,
                                        nickname,
                                        data.getString("loginProvider"),
                                        data.getString("loginProviderUID"),
                                        thumbnailURL
                                );
                                handler.loginSuccess(res);
                            }else{
                                Crashlytics.log(Log.DEBUG, TAG, "login : Gigya Error, missing mandatory parameters:" + data.toJsonString());
                                handler.loginFailure();
                            }
                        } catch (Exception e) {
                            Crashlytics.log(Log.DEBUG, TAG, "login : Gigya Error:" + e);
                            Crashlytics.logException(e);
                            handler.loginFailure();
                        }
                    } else {
                        Crashlytics.log(Log.DEBUG, TAG, "login : Gigya Error:" + response);
                        handler.loginFailure();
                    }
                }
            }, false, this); // last arg is a context
        } catch (Exception e) {
            Crashlytics.log(Log.DEBUG, TAG, "login : Failed Gigya login:" + e);
            Crashlytics.logException(e);
            rc = false;
        }
        return rc;
    }


    /**
     * Returns def when the key is absent (the GSKeyNotFoundException is caught and logged) or
     * present with a null value, and the stored string otherwise; e.g. a response without
     * "nickname" yields "".
     */
    private String getGigyaString(GSObject data, String key, String def){
        String rc = def;
        try{
            if(data.getString(key) == null){
                rc = def;
            }else{
                rc = data.getString(key);
            }
        }catch (GSKeyNotFoundException e){
            Crashlytics.log(Log.DEBUG, TAG, "Info : Gigya Error: failed to find " + key);
        }
        return rc;
    }

    /**
     * Logout is treated as synchronous: the handler is told it finished right after the SDK call,
     * and the method always returns true.
     */
    @Override
    public boolean logout(final SocialLogoutHandler handler){
        GSAPI.getInstance().logout();
        handler.logoutComplete();
        return true;
    }

    /**
     * Logged in only when the SDK holds a session and that session reports itself valid; a missing
     * session counts as logged out.
     */
    @Override
    public boolean isLoggedIn(){
        GSSession session = GSAPI.getInstance().getSession();
        return session != null && session.isValid();
    }



}
