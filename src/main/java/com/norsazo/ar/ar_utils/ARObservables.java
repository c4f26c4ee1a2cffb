package com.norsazo.ar.ar_utils;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler the live frames are recoloured on, and the debug values of the frame pipeline.
 */
public class ARObservables {
    public static Scheduler mComputationScheduler = Schedulers.computation();
    public static ARDebugParams currentARDebugParams = new ARDebugParams();

    public static class ARDebugParams {
        private String timeTakenPerFrame = "";
        /** The filter flag used when frames are scaled down. */
        private boolean otsuFlag = true;

        public String getTimeTakenPerFrame() {
            return timeTakenPerFrame;
        }

        public void setTimeTakenPerFrame(String timeTakenPerFrame) {
            this.timeTakenPerFrame = timeTakenPerFrame;
        }

        public boolean isOTSUFlag() {
            return otsuFlag;
        }

        public void setOTSUFlag(boolean otsuFlag) {
            this.otsuFlag = otsuFlag;
        }
    }
}
