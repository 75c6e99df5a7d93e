/*
 * Handles a broadcast by fetching the vibrator service and handing the work to a
 * BackgroundResultRunnable on a new thread, so onReceive returns at once. The runnable gets this
 * receiver and the context, and the receiver's plain string fields are reachable through that
 * reference.
 */
package com.brarolia.nuri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

public class BackgroundReceive extends BroadcastReceiver {
    Vibrator vibrator = null;
    String resultUrl = "http://app.example/sample/cafe/xml_result.jsp";

    @Override
    public void onReceive(Context context, Intent intent) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        try {
            // Each broadcast starts its own thread; a failure to start it is only printed.
            Thread t = new Thread(new BackgroundResultRunnable(this, context));
            t.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsed* fields start as empty strings, not null.
     */
    String parsedName = "";
    String parsedPhone = "";
    String parsedRoom = "";
    String parsedMemo = "";
    String parsedStatus = "";
    String parsedTitle = "";
    String parsedImage = "";
    String parsedDate = "";
    String parsedId = "";
}
