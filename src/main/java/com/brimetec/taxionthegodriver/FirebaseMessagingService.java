/*
 * Receives push messages, reads message, title, action and user_id from the data payload, and
 * branches on action only when the payload's user_id equals the user id stored in the session.
 * Session-ending actions blank the stored credentials and open the login screen, ride requests
 * bring the map screen forward, and forceful_offline tells a live map activity to go offline.
 * Unless a branch cleared the istofire flag, the message then goes to generateNotification, which
 * picks the notification's tap target from the action. Coordination with the screens goes through
 * static Util fields and SessionManager values.
 */
package com.brimetec.taxionthegodriver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.brimetec.taxionthegodriver.Main.DocumentRejected;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.MapsActivity;
import com.brimetec.taxionthegodriver.Main.Register_Bankaccount;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;

import java.util.List;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService{
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Instance fields that are reset for each incoming message before the payload is read.
     */
    private String message = "";
    /**
     * Static, so the last action received is shared by every instance of this service.
     */
    private static String action = "";
    private String user_id = "";
    private String title = "";

    public FirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String s) {

        super.onNewToken(s);

        Log.e("remoteMessageo","onNewToken "+s);


    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("remoteMessageo", "remoteMessageo nMessageReceived>>"+remoteMessage.getData());


        Map<String, String> data = null;


        try {

            data = remoteMessage.getData();
            Log.e(">>>>>>>", "-----remoteMessage--->>" + data.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Decides whether a notification is posted at the end; branches that handle the push
        // themselves set it to false.
        boolean istofire = true;
        message = "";
        title = "";
        // The signed-in user's id; only a push whose user_id equals this value reaches the action
        // branches.
        user_id = SessionManager.getSession(Util.session_USERID, this);
        Log.e("FIREBASE", "USER_ID++++COMPLETEMS" + user_id);
        message = data.get("message");
        title = data.get("title");
        try {

            action = data.get("action");


            String push_user_id = data.get("user_id");



            Log.e(">>>", ">>>Section9");

            // A push for a different user skips every branch but keeps istofire true, so it still
            // produces a notification.
            if (user_id.equals(push_user_id)) {
                // These three actions end the session: stored details, id and password are
                // blanked, no notification is posted, and the login screen opens with the server
                // message and a finish flag.
                if (action.equals("driver_account_deactivated") || action.equals("account_deleted") || action.equals("forceful_logout")) {
                    istofire = false;
                    SessionManager.saveSession(Util.session_USERDETAILS, "", this);
                    SessionManager.saveSession(Util.session_USERID, "", this);
                    SessionManager.saveSession(Util.session_USERPASSWORD, "", this);
                    SessionManager.saveSession(Util.session_USERDETAILS, "", this);


                    Log.e(">>>", ">>>Section10");

                    Intent intent = new Intent(this, Login_Activity.class);
                    intent.putExtra("message", message);
                    intent.putExtra("finish",true);
                    // NEW_TASK with CLEAR_TASK wipes the existing back stack, so the user cannot
                    // navigate back into signed-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else if(action.equals("ride_request")){


                    // Stamps the request's arrival time into shared Util state before any screen
                    // is started.
                    Util.currenttimeinms = System.currentTimeMillis();

                    // A ride request only notifies when the map screen had to be launched from the background
                    istofire = false;

                    try {

                        // The map screen is only raised when the stored driver status is "1", the
                        // push is for this user and Util.isRequestArriving is false.
                        if (SessionManager.getSession(Util.session_DRIVERSTAT, FirebaseMessagingService.this).equals("1") && push_user_id.equals(user_id) && !Util.isRequestArriving) {

                            // With a ride screen reference held, the map screen is started and the
                            // reference cleared, with no notification.
                            if (Util._objRideScreen != null) {
                                Log.e(">>>","Util._objRideScreen isnull>>"+(Util._objRideScreen == null));

                                Intent i = new Intent(this, MapsActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                Util._objRideScreen = null;
                            } else {
                                // Otherwise the map screen is started, and a notification allowed,
                                // only when MapsActivity is not already the top activity of a
                                // running task.
                                if (!isMapsActivityOnTop()) {
                                    Log.e(">>>", ">>>Section14");
                                    Log.e(">>>","isServiceRunning.isServiceRunning >>"+(Util._objRideScreen == null));
                                    istofire = true;
                                    Intent mStartActivity = new Intent(this, MapsActivity.class);
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(mStartActivity);
                                }
                            }

                        }
                    }catch (Exception e){
                        Log.e(">>>", ">>>Section15");
                        Log.e("Firebase", ">>>" + e);
                    }


                }else if(push_user_id.equals(user_id) && action.equals("forceful_offline")){
                    istofire = true;

                    if (Util._objMapsActivity != null){
                        Util._objMapsActivity.goOffline();
                    }
                }else if (istofire && user_id.equals(push_user_id)) {
                    Log.e(">>>", ">>>Section16");
                    SessionManager.saveSession(Util.session_USERID, "" + data.get("user_id"), this);

                }

            }

        } catch (Exception e) {
            Log.e("GCMIntentService", ">>>" + e);
        }

        // Notification errors are only logged, so a failure here does not undo the session changes
        // made above.
        if (istofire){
            try{

                generateNotification(this,message,action);

            }catch (Exception exception){
                Log.e("Exception Notification", ":"+exception);
            }


        }


    }

    private void generateNotification(Context context, String message , String action) {
        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every earlier notification of the app is removed first; together with the fixed id
        // below, at most one is shown at a time.
        notificationManager.cancelAll();

        CharSequence contentTitle = context.getString(R.string.app_name);

        Intent notificationIntent = null;

        // Approved documents lead the tap to the bank account screen in a fresh, cleared task.
        if("documents_approved".equals(action)){

            notificationIntent = new Intent(context, Register_Bankaccount.class);

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else if("document_rejected".equals(action)){

            // Rejection also shows a prompt on the home and map screens when they are live;
            // runOnUiThread posts it to each screen's UI thread, where views may be touched.
            try {

                if(Util._objHome != null){
                    Util._objHome.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util._objHome.showRejectedPrompt(message);
                        }
                    });

                }

                if(Util._objMapsActivity != null){
                    Util._objMapsActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Util._objMapsActivity.showRejectedPrompt(message);
                        }
                    });
                }
            }catch (Exception e){
                Log.e("Exception @ fcm", ">>>"+e);
            }

            notificationIntent = new Intent(context, DocumentRejected.class);

            notificationIntent.putExtra("mType","rejected");

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        } else {
            // Any other action opens the app's own launch activity when tapped.
            PackageManager pm = context.getPackageManager();
            try {
                notificationIntent = pm.getLaunchIntentForPackage("com.brimetec.taxionthegodriver");
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            } catch (Exception e) {
                notificationIntent = null;
            }
        }


        // Request code 0 with no flags means a PendingIntent matching an earlier one is reused
        // rather than replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, 0);


        // A notification is built and posted only on API 26 and above, where it must name a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.smalllappicon);
            String id = "my_channel_01";
            CharSequence name = "Jordan Sample";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            Notification.Builder builder = new Notification.Builder(FirebaseMessagingService.this)
                    .setContentTitle("Taxi On the Go")
                    .setContentText(message)
                    .setSmallIcon(R.mipmap.ic_smallicon)
                    .setLargeIcon(icon)
                    .setContentIntent(contentIntent)
                    .setChannelId(id);

            Notification notification = builder.build();
            NotificationManager notification_manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Re-creating a channel with an id that already exists leaves the existing channel in
            // place, so this runs on every message.
            notification_manager.createNotificationChannel(mChannel);

            // A fixed id makes each new notification replace the previous one.
            int mNotificationId = 1;
            notification_manager.notify(mNotificationId, notification);
        }
    }

    /**
     * Parses the trimmed count, falling back to 0 when parsing throws, so " 12 " gives 12 and
     * "abc" gives 0, and broadcasts it as the int extra "count" under a custom action.
     */
    public void notifywidget(String count){
        int count_int = 0;
        try {
            if (!count.equals(null)) {
                count_int = Integer.parseInt(count.trim());
            }
        }catch (Exception e){

        }

        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("count", count_int);
        intent.putExtras(extras);
        intent.setAction("com.javatechig.intent.action.UPDATE_WIDGET");
        sendBroadcast(intent);
    }

    /**
     * Scans every running task returned and reports true if any task's top activity is the map
     * screen.
     */
    public boolean isMapsActivityOnTop() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);

        Boolean isActivityFound = false;
        for (int i = 0; i < runningTaskInfo.size(); i++) {
            Log.e(">>>>---","--"+runningTaskInfo.get(i).topActivity.toString());
            // Compares the ComponentName string form, case-insensitively, against the map
            // activity's full component name.
            if(runningTaskInfo.get(i).topActivity.toString().equalsIgnoreCase("ComponentInfo{com.brimetec.taxionthegodriver/com.brimetec.taxionthegodriver.Main.MapsActivity}"))
                isActivityFound=true;
        }
        return isActivityFound;

    }

}
