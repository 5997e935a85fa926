package com.zenrivan.guniaoteacher.Listeningspeak;

/**
 * Runs forever, waking every second to start BaiduListenRecoger while chat mode is on. Exceptions,
 * including interruption, are printed and polling continues.
 */
public class ChatMonitorThead extends Thread{
    private static final String TAG = "com.zenrivan.guniaoteacher.Listeningspeak.ChatMonitorThead";

    @Override
    public void run() {
        super.run();
        while (true){
            try {
                Thread.sleep(1000);
                if(ChatController.isChatStatus()){
                    BaiduListenRecoger.getInstance().start();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
