/*
 * Runs one of two background jobs, picked by kind. Kinds 0 and 1 both replace SelectedImagePaths
 * with the given list. Any other kind treats the list as Vibrators and keeps cancelling them while
 * PangleAdManager.vibrateSuppressed stays set.
 */
package com.galderix.kit.ui.setting;

import android.os.Vibrator;

import com.galderix.kit.utils.PangleAdManager;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;

public final class VibratorCancelTask implements Runnable {
    /**
     * The list is raw: it holds paths for kinds 0 and 1 and Vibrators for any other kind.
     */
    public final int kind; public final ArrayList list;
public VibratorCancelTask(int kind,ArrayList list) {
        this.kind = kind;
        this.list = list;
    }
@Override
public final void run(){switch(kind){case 0:{ArrayList allPaths=list;SelectedImagePaths.clear();SelectedImagePaths.addPaths(allPaths);return;}
case 1:{ArrayList allPaths=list;SelectedImagePaths.clear();SelectedImagePaths.addPaths(allPaths);return;}
default:{ArrayList<Vibrator> vibrators=list;
        // keep cancelling vibrations while they are suppressed, then once more
        while(PangleAdManager.vibrateSuppressed) {
            // A failing cancel is ignored so the other vibrators still get cancelled.
            for(Vibrator vib:vibrators)try{vib.cancel();}catch(Exception ignored){}
            // The flag is re-checked about every 10 ms. An interrupt ends the loop, and since
            // sleep clears the interrupt status on throwing and it is not set again, it does not
            // survive the method.
            try{Thread.sleep(10);}catch(InterruptedException ignored){break;}
        }for(Vibrator vib:vibrators)try{vib.cancel();}catch(Exception ignored){}return;}}}
}
