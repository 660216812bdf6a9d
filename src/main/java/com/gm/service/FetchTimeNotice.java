/*
 * Creates a scheduled system notice from request parameters and registers it with the notice
 * manager. The answer is a JSON object whose result is success, fail, empty or select. The length
 * parameter sets how many serverN parameters are read as target server names. The other text
 * fields are URL-decoded as UTF-8, validated, converted and copied into a GmSystemNotice. The
 * outcome is kept in the msg field, which lasts across calls on the same instance.
 */
package com.gm.service;

import com.mieshi.boss.gm.gmuser.GmSystemNotice;
import com.mieshi.boss.gm.gmuser.server.GmSystemNoticeManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FetchTimeNotice implements GMService {
	private static Log log = LogFactory.getLog(FetchTimeNotice.class);
	private String msg;
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, String> map = new HashMap<String, String>();
		try{
			String length = request.getParameter("length");
			// A missing length counts as 0 and leads to the select result; a non-numeric one
			// throws, is caught below, and {} is returned.
			int len = length != null ? Integer.valueOf(length) : 0;
			log.info("定时公告接收服务地址长度-->length:" + length);
			String[] servers = null;
			GmSystemNoticeManager gsnm = GmSystemNoticeManager.getInstance();
			if(len > 0){	
				// The array size is capped at the total number of request parameters; for example
				// length=5 with only 3 parameters in the request gives three slots.
				servers = new String[Math.min(len, request.getParameterMap().size())];
				// Names are read from server1 upward, so slot 0 holds server1; an absent parameter
				// leaves null in its slot.
				for(int i=1; i<=servers.length; i++){
					servers[i-1] = request.getParameter("server" + i);
				}
				log.info("servers:" + servers);
				// Each URL-decoded parameter must be present: decoding null throws, and the
				// request then falls to the catch and returns {}.
				String recorder = URLDecoder.decode(request.getParameter("recorder"), "utf-8");
				String sendnum = URLDecoder.decode(request.getParameter("sendnum"), "utf-8");
				String messlength = request.getParameter("messlength");
				String messeslength = request.getParameter("messeslength");
				String begintime = request.getParameter("begintime");
				String unit = URLDecoder.decode(request.getParameter("unit"), "utf-8");
				String unites = URLDecoder.decode(request.getParameter("unites"), "utf-8");
				String endtime = request.getParameter("endtime");
				String timeday = request.getParameter("timeday");
				String con1 = URLDecoder.decode(request.getParameter("con1"), "utf-8");
				String con2 = URLDecoder.decode(request.getParameter("con2"), "utf-8");
				String con3 = URLDecoder.decode(request.getParameter("con3"), "utf-8");
				String con4 = URLDecoder.decode(request.getParameter("con4"), "utf-8");
				
				log.info("定时公告接收参数--> recorder:" + recorder + " ,sendnum:" + sendnum + " ,messlength:" + messlength + " ,messeslength:" + messeslength
						+ " ,begintime:" + begintime );
				log.info("定时公告接收参数--> unit:" + unit + " ,unites:" + unites + " ,endtime:" + endtime + " ,timeday:" + timeday + " ,con1:" + con1
						+ " ,con2:" + con2 + " ,con3:" + con3 + " ,con4" + con4);
				long messLengthMillis = 0l;
				long messesLengthMillis = 0l;
				// begintime and endtime need only be present, while the other listed fields must
				// be non-blank; failing this gives the empty result.
				if(timeday != null && timeday.trim().length() > 0
					&& recorder != null && recorder.trim().length() > 0			
					&& sendnum != null && sendnum.trim().length() > 0
					&& messlength != null && messlength.trim().length() > 0
					&& messeslength != null && messeslength.trim().length() > 0
					&& begintime != null 
					&& endtime != null 
					&& con1 != null && con1.trim().length() > 0
					){ 
					if(gsnm != null){
						// 时长按单位换算成毫秒
						if(unit.equals("小时")){
							messLengthMillis = Long.parseLong(messlength);
							messLengthMillis = messLengthMillis*60*60*1000;
						}else if(unit.equals("分钟")){
							messLengthMillis = Long.parseLong(messlength);
							messLengthMillis = messLengthMillis*60*1000;
						}
						
						if(unites.equals("小时")){
							messesLengthMillis = Long.parseLong(messeslength);
							messesLengthMillis = messesLengthMillis *60*60*1000;
						}else if(unites.equals("分钟")){
							messesLengthMillis = Long.parseLong(messeslength);
							messesLengthMillis = messesLengthMillis *60*1000;
						}
						
						GmSystemNotice notice = new GmSystemNotice();
						notice.setDays(timeday.split(","));
						notice.setLimitBeginTime(begintime);
						notice.setLimitEndTime(endtime);
						notice.setRecorder(recorder);
						notice.setState(0);
						notice.setCreattime(System.currentTimeMillis());
						notice.setMessLength(messLengthMillis);
						notice.setMessesLength(messesLengthMillis);
						// A non-numeric sendnum throws here and ends in the catch, so no notice is
						// added.
						notice.setSendnum(Integer.parseInt(sendnum));
						List<String> lists = new ArrayList<String>();
						// con1 is always non-blank after the check above; con2 to con4 are added
						// only when non-blank, in order, so the array holds one to four texts.
						if(con1 != null && con1.trim().length() > 0){
							lists.add(con1);
						}
						
						if(con2 != null && con2.trim().length() > 0){
							lists.add(con2);
						}
						
						if(con3 != null && con3.trim().length() > 0){
							lists.add(con3);
						}
						
						if(con4 != null && con4.trim().length() > 0){
							lists.add(con4);
						}
						
						notice.setCons(lists.toArray(new String[0]));
						notice.setUrlnames(servers);
						if(gsnm.addConfig(notice)){
							msg = "success";
						}else{
							msg = "fail";
						}
					}
					
				} else {
					msg = "empty";
				}
			} else {
				msg = "select";
			}
			map.put("result", msg);
		}catch(Exception e){
			// After an exception the map has no result entry and {} is returned.
			log.error("接收异常：", e);
		}
		return JSONObject.fromObject(map).toString();
	}
	
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
