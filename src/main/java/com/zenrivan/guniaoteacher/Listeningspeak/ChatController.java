/*
 * Runs a voice chat loop that alternates between recognition by BaiduListenRecoger and speech by
 * BaiduSpeakerChat, with the mode kept in static volatile fields changed under a class lock. chat
 * sends a recognized question to GuniaoClient along with user, log and session ids. callbackChat
 * stores the ids returned in the reply and, while chat mode is on, switches to speaking and speaks
 * the answer 50 ms later. Failures are answered by speaking fixed phrases. changeToChatModel and
 * changeToNoChatModel flip chatStatus, which ChatMonitorThead polls to restart listening.
 */
package com.zenrivan.guniaoteacher.Listeningspeak;

import com.zenrivan.guniaoteacher.framework.ChatBeat;
import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.http.callback.GuniaoCallback;
import com.zenrivan.guniaoteacher.util.CommonUtil;
import com.zenrivan.guniaoteacher.vo.ChatResponse;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class ChatController {
    private static ChatController instance = null;
    private static volatile boolean chatStatus = false;
    private static volatile String speakingOrRecogering;
    public static String recoge = "recoge";
    public static String speak = "speak";
    public String log_id = "";
    public String session_id = "";
    /**
     * Field initializers run before the constructor body, so user_id already holds the device id
     * when it is trimmed there.
     */
    public String user_id = CommonUtil.getDeviceUniqueID();

    private ChatController(){
        // Keeps only the part before the first "|", then appends a random number from 0 to 9999.
        // For example, "abc|x" with a draw of 42 gives user_id "abc" and log_id "abc42".
        if((user_id).indexOf("|")!=-1){
            user_id = user_id.split("\\|")[0];
        }
        Random r = new Random();
        log_id = user_id+r.nextInt(10000);
        instance = this;
    }

    public static ChatController getInstance(){
        if(instance == null){
            instance = new ChatController();
        }
        return instance;
    }
    public static synchronized boolean isChatStatus(){
        return chatStatus;
    }
    public static synchronized String getSpeakingOrRecogering(){
        return speakingOrRecogering;
    }
    /**
     * Sets the mode first and then cancels recognition, so the reply is spoken while nothing is
     * being recognized.
     */
    public static synchronized void changeToSpeaking(){
        speakingOrRecogering = speak;
        BaiduListenRecoger.getInstance().cancel();
    }
    public static synchronized void changeToRecogering(){
        speakingOrRecogering = recoge;
        BaiduListenRecoger.getInstance().start();
    }
    /**
     * Setting stopListenRecoer and clearing chatStatus keeps ChatMonitorThead and execute from
     * starting recognition or speech again.
     */
    public static synchronized void changeToNoChatModel(){

        BaiduListenRecoger.stopListenRecoer = true;
        if(BaiduListenRecoger.getInstance()!=null){
            BaiduListenRecoger.getInstance().cancel();
            BaiduListenRecoger.getInstance().isListening = false;
        }
                chatStatus = false;

    }
    /**
     * isListening is cleared before start so that the recognizer begins a new session.
     */
    public static synchronized void changeToChatModel(){
        BaiduListenRecoger.stopListenRecoer = false;
        BaiduListenRecoger.getInstance().isListening = false;
        BaiduListenRecoger.getInstance().start();
                chatStatus = true;
    }
    public void chat(String question){
            System.out.println("chat*****************message"+question);
            // A null or empty question gets a spoken fallback and no request is sent. "-1" is
            // still sent, but it does not reset the ChatBeat check interval.
            if(question==null||question.equals("")){
                BaiduSpeakerChat.getInstance().speakEmotionGirl("我听不清你说什么");
                return;

            }else
                if(!question.equals("-1")){
                    ChatBeat.getInstance().setDeafultCheckSpeakIntervalTime();
                }
            // The ids are read from the singleton, which the callbacks update, so each request
            // carries the latest log and session.
            String user_id = ChatController.getInstance().user_id;
            String log_id = ChatController.getInstance().log_id;
            String session_id = ChatController.getInstance().session_id;

            try {
                GuniaoClient.getInstance().chat(question,user_id,log_id,session_id,new ChatController.callbackChat());
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while sending is reported with id -1, which chooses the
                // first error phrase.
                new callbackChat().onError(null, e, -1);
            }
    }

    public class callbackChat extends GuniaoCallback{

        @Override
        public void onError(Call call, Exception e, int id) {
            // id -1 marks a local send failure; any other id gets the second phrase.
            if(id==-1){
                BaiduSpeakerChat.getInstance().speakEmotionGirl("哎呀，我脑袋坏了，听不懂你说的话");
            }else{
                BaiduSpeakerChat.getInstance().speakEmotionGirl("哈，我走神啦，再说一次");
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            BaiduSpeakerChat.getInstance().speakEmotionGirl("哎呀，我脑袋坏了听不懂你说的话");
        }


        @Override
        public void onFailure(Call call, Throwable t) {
            BaiduSpeakerChat.getInstance().speakEmotionGirl("我听不清你说什么");

        }

        @Override
        public void execute(Object response) {
            System.out.println("3*****************execute");
            ChatResponse chatResponse = (ChatResponse)response;
                // The ids are saved before the chatStatus check, so the session continues even
                // when the answer arrives after chat mode was turned off.
                ChatController.this.log_id=chatResponse.getLog_id();
                ChatController.this.session_id=chatResponse.getSession_id();
                if(!ChatController.isChatStatus()){
                    return;
                }
                System.out.println("3*****************execute222");
                ChatController.changeToSpeaking();
                // The mode is read again after switching; if another thread has moved it to recoge
                // in the meantime, the reply is dropped.
                if(!ChatController.getSpeakingOrRecogering().equals(ChatController.speak)){
                    return;
                }
                System.out.println("3*****************execute333");
            BaiduSpeakerChat.getInstance().speakDelay(chatResponse.getSay(),50);

        }

    }
}
