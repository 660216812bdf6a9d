/*
 * Hands one feedback to a GM and records the claim. It prefers a suspended feedback already held
 * by the handler; otherwise it removes the head of the VIP queue (type "2") or of the normal
 * queue. It then marks the feedback as handled by that GM, sends the field-change notices and
 * updates the GM's daily claim count in the state manager. It returns the server address, player
 * and channel data as JSON, and when nothing is fetched or an error occurs, those fields stay
 * empty strings and zeros.
 */
package com.gm.service;

import com.mieshi.boss.authorize.model.Passport;
import com.mieshi.boss.authorize.service.PassportManager;
import com.mieshi.boss.gm.XmlServer;
import com.mieshi.boss.gm.XmlServerManager;
import com.mieshi.boss.gm.newfeedback.FeedbackState;
import com.mieshi.boss.gm.newfeedback.NewFeedback;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackQueueManager;
import com.mieshi.boss.gm.newfeedback.service.NewFeedbackStateManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 从队列中取出一个反馈
 * 
 *
 */
public class FetchFeedback implements GMService{
	private static Log log = LogFactory.getLog(FetchFeedback.class);
	
	@Override
	public String execute(HttpServletRequest request, HttpServletResponse response) {
		String handler  = request.getParameter("handler");
		String type = request.getParameter("type");//1普通队列  2 vip队列
		log.info("获取新问题请求参数,handler:"+handler);
		String serverUrl = "";
		String sendtime = "";
		long feedid = 0;
		String username = "";
		String playername = "";
		String qudao = "";
		long viplev = 0;
		String servername = "";
		try{
			 NewFeedbackQueueManager	nfq=	NewFeedbackQueueManager.getInstance();
			 SimpleDateFormat  timeFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A suspended feedback held by this handler takes priority over both queues.
			NewFeedback nf = NewFeedbackQueueManager.getInstance().getGuaQiFeedback(handler);
			if(nf==null){
				if("2".equals(type)){
					nf = nfq.getVipqueue().remove(0);
				}else{
					nf = nfq.getQueue().remove(0);
				}
			}
			if (nf != null) {
				NewFeedbackQueueManager.getInstance().recordGmWorkNum(handler);
				nf.setIsnewFeedback(1);
				// sem is told the name of each changed field, so each setter on nf here is
				// followed by a matching notify.
				NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(nf,"isnewFeedback");
				NewFeedbackStateManager statemanager= NewFeedbackStateManager.getInstance();
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");
				String recordid =sdf.format(new Date());
				// recordid is today's date, giving one state record per GM per day. The first
				// claim of the day creates it with a count of 1; a later claim adds to it only
				// when the feedback id is not yet in the claim cache, so fetching the same
				// feedback again is not counted twice.
				if(handler!=null&&NewFeedbackStateManager.getInstance().isaddNewState(recordid,handler) ){
					FeedbackState stat= new FeedbackState();
					stat.setGetFeedbackTime(1);
					stat.setFbid(nf.getId());
					stat.setPlayername(nf.getPlayername());
					try {
						stat.setPlayerSendTime(timeFormat.parse(nf.getSendtime()).getTime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					stat.setServername(nf.getServername());
					stat.setTitle(nf.getTitle());
					stat.setUsername(nf.getUsername());
					stat.setViplevel((int) nf.getViplevel());
					stat.setStateid(recordid);
					stat.setGmnum(handler);
					NewFeedbackQueueManager.getInstance().getLingquCache().add(nf.getId());
					statemanager.addNewState(stat);
				}else{
					if(!NewFeedbackQueueManager.getInstance().getLingquCache().contains(nf.getId())){
						 List<FeedbackState> states= statemanager.getStates();
						 for(FeedbackState pp: states){
							 if(recordid.equals(pp.getStateid())&&handler!=null&&handler.equals(pp.getGmnum())){
								 // Every state record that matches today and this handler is
								 // incremented.
								 pp.setGetFeedbackTime(pp.getGetFeedbackTime()+1); 
								 NewFeedbackQueueManager.getInstance().getLingquCache().add(nf.getId());
							 }
						 }
					 }
					}
				nf.setIsHandleNow(1);
				nf.setGmHandler(handler);
				NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(nf, "gmHandler");
				NewFeedbackQueueManager.getInstance().sem.notifyFieldChange(nf, "isHandleNow");
				XmlServerManager smanager = XmlServerManager.getInstance();
				List<XmlServer> totalservers = smanager.getServers();
				for (XmlServer ss : totalservers) {
					// Servers are matched by description against the feedback's server name; with
					// several matches the last one wins, and with none serverUrl stays "".
					if (ss.getDescription().equals(nf.getServername())) { 
						serverUrl = ss.getUri();
					}
				}
				feedid = nf.getId();
				username = nf.getUsername();
				playername = nf.getPlayername();
				viplev = nf.getViplevel();
				servername = nf.getServername();
				sendtime = nf.getSendtime();
				if(username!=null){
					try{
						Passport p = PassportManager.getInstance().getPassport(username);
						qudao =p.getRegisterChannel();
					}catch(Exception e){
						// A failed channel lookup only loses qudao; the rest of the response is
						// kept.
						log.error("获取渠道信息出错", e);
					}
				}
				NewFeedbackQueueManager.getInstance().removeQueueIndex(nf);
			}
			// This runs even when nothing was fetched, and then passes 0.
			NewFeedbackQueueManager.getInstance().setRecordid(feedid);
		}catch(Exception e){
			log.error("获取失败",e);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("serverUrl", serverUrl);
		map.put("sendTime", sendtime);
		// feedId is sent as a string, and "0" means no feedback was handed out.
		map.put("feedId", String.valueOf(feedid));
		map.put("userName", username);
		map.put("playerName", playername);
		map.put("qudao", qudao);
		map.put("vipLev", viplev);
		map.put("serverName", servername);
		log.info("返回数据:"+map);
		return JSONObject.fromObject(map).toString();
	}
	
	public void doCommon(){
		
	}
	
	public void doVip(){
		
	}
	
	

}
