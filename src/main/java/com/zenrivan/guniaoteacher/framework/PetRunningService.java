/*
 * Each start command launches a background thread that waits one minute, then requests the pet
 * through GuniaoClient. It also schedules a device-waking alarm one hour later that broadcasts to
 * PetAlarmReceiver. The inner callback publishes the result in the static LAppLive2DManager.pet,
 * which is shared with the Live2D side. When the pet is at home, the callback makes the pet and
 * teacher speak and shows a message on MainActivity.
 */
package com.zenrivan.guniaoteacher.framework;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.zenrivan.guniaoteacher.androidapp.GuniaoApplication;
import com.zenrivan.guniaoteacher.androidapp.MainActivity;
import com.zenrivan.guniaoteacher.controller.Speaker;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.live2d.LAppLive2DManager;
import com.zenrivan.guniaoteacher.util.PreferenceHelper;
import com.zenrivan.guniaoteacher.vo.Pet;

import retrofit2.Call;
import retrofit2.Response;

public class PetRunningService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The one-minute wait runs off the main thread so onStartCommand returns at once; any
        // exception during the wait or the check ends the thread with no retry.
        new Thread(new Runnable() {
            public void run() {
                try {
                	Thread.sleep(60 * 1000); // 一分钟后检查一次
                	checkPet();
                } catch (Exception e) {
                	
                }
            }
        }).start();

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int time = 1000 * 60 * 60; // 一个小时 60分钟

        // Elapsed realtime keeps counting during sleep, so with ELAPSED_REALTIME_WAKEUP the alarm
        // fires 3,600,000 ms after this call and wakes the device.
        long triggerAt = SystemClock.elapsedRealtime() + time;
        Intent i = new Intent(this, PetAlarmReceiver.class);
        // The same request code and intent give an equal PendingIntent, so a repeated start
        // replaces the pending alarm instead of adding another.
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pIntent);

        return super.onStartCommand(intent, flags, startId);
    }

    public void checkPet() {
    	try {
			GuniaoClient client = new GuniaoClient();
			client.getPet(new callback());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Only execute acts; the three other hooks are empty, so a failed request leaves
     * LAppLive2DManager.pet unchanged.
     */
    public class callback extends GuniaoCallback {

        @Override
        public void execute(Object response) {
             Pet pet = (Pet) response;
             // While the stored "isfirst" flag is 0, a non-null pet is forced to be at home and
             // the flag is set to 1.
             if (pet != null && PreferenceHelper.getInt("isfirst", GuniaoApplication.getContext()) == 0) {
            	pet.setAtHome(true);
            	PreferenceHelper.putInt("isfirst", 1, GuniaoApplication.getContext());
            }
             // This assignment happens even when the response is null, which clears the shared
             // pet.
             LAppLive2DManager.pet = pet;
             if (pet != null && pet.isAtHome()) {
            	 System.out.println("88888888****************LAppLive2DManager  " + LAppLive2DManager.pet.isAtHome());
	        	 Speaker speaker = new Speaker();
	        	 speaker.petSpeak();
		   		 MainActivity.teacherSpeak("狗狗回来了");
		   		 MainActivity.showMessage("狗狗回来了");
             }
        }

		@Override
		public void onFailure(Call call, Throwable t) {
			
		}

		@Override
		public void onError(Call call, Exception e, int id) {
		}

		@Override
		public void onResponse(Call call, Response response) {
		}


    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
    

}
