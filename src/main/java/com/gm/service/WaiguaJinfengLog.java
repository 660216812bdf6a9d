/*
 * Reads player records from a disk cache and returns them as a JSON object with "total" and
 * "list". The cache holds two kinds of keys. A day string maps to a JSON array of user names. A
 * user name maps to a JSON array of PlayerRecordData. In day mode, the day's names are
 * de-duplicated and the last record of each user's array is shown. In username mode, every record
 * of one user is shown. Some obj fields are replaced by bold HTML labels before output.
 */
package com.gm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.gm.service.waiguajinfenglog.PlayerRecordData;
import com.xuanzhi.tools.cache.diskcache.concrete.DefaultDiskCache;
import com.xuanzhi.tools.text.DateUtil;
import com.xuanzhi.tools.text.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WaiguaJinfengLog implements GMService {
    private static Log log = LogFactory.getLog(WaiguaJinfengLog.class);

    @Override
    public String execute(HttpServletRequest request, HttpServletResponse response) {
        Map<String, Object> result = new HashMap<String, Object>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            // The file lives under the resin.home system property. The second argument is used
            // when that property is unset.
            String cacheFile = System.getProperty("resin.home","/home/boss/resin_boss_test")+"/webapps/game_boss/WEB-INF/mieshi_player_deny.ddc";
            // The lifetime is 365*24*3600*1000 = 31,536,000,000 ms. That is above the int maximum
            // of about 2.1 billion, so the L suffix keeps the product in long arithmetic.
            DefaultDiskCache cache = new DefaultDiskCache(new File(cacheFile), "mieshi-player-deny-cache", 365L*24*3600*1000);
            String type = request.getParameter("type");
            ArrayList<PlayerRecordData> prdList = new ArrayList<PlayerRecordData>();
            String denyusername = request.getParameter("denyusername");
            String denyday = request.getParameter("denyday");
            // Any type other than "username", including a missing one, selects day mode.
            if(type == null || !type.equals("username")) {
                // A blank or missing denyday defaults to today's yyyy-MM-dd key.
                if(denyday == null || denyday.trim().length() == 0) {
                    denyday = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
                }
                String jsonString = (String)cache.get(denyday);
                ArrayList<String> userList = new ArrayList<String>();
                if(jsonString != null) {
                    // With no entry for the day, userList stays empty and the response has no
                    // rows.
                    userList = (ArrayList<String>) JsonUtil.objectFromJson(jsonString, new TypeReference<ArrayList<String>>() {});
                }

                // Removes repeats while keeping first-seen order, for example [a, b, a] becomes
                // [a, b].
                ArrayList<String> distinctUserList = new ArrayList<String>();
                for(String username : userList) {
                    if(!distinctUserList.contains(username)) {
                        distinctUserList.add(username);
                    }
                }

                for(String username : distinctUserList) {
                    jsonString = (String)cache.get(username);
                    if(jsonString != null) {
                        ArrayList<PlayerRecordData> al = (ArrayList<PlayerRecordData>) JsonUtil.objectFromJson(jsonString, new TypeReference<ArrayList<PlayerRecordData>>() {});
                        // Only the final element of each user's array is shown. An empty array
                        // adds nothing.
                        if(al.size() > 0) {
                            prdList.add(al.get(al.size()-1));
                        }
                    }
                }
            } else {
                // A missing name is turned into an empty string so cache.get gets a non-null key.
                if(denyusername == null) {
                    denyusername = "";
                }
                String jsonString = (String)cache.get(denyusername);
                if(jsonString != null) {
                    prdList = (ArrayList<PlayerRecordData>) JsonUtil.objectFromJson(jsonString, new TypeReference<ArrayList<PlayerRecordData>>() {});
                }
            }

            // Counts every entry in the cache, day keys and user keys alike, not the rows
            // returned.
            result.put("total", cache.getNumElements());

            for(PlayerRecordData data : prdList) {
                Map<String,Object> map = new HashMap<String,Object>();
                // lastModifyTime is epoch milliseconds, rendered to the second.
                map.put("lastModifyTime", DateUtil.formatDate(new Date(data.lastModifyTime), "yyyy-MM-dd HH:mm:ss"));
                map.put("serverName", data.serverName);
                map.put("username", data.username);
                map.put("playername", data.playername);
                map.put("gameName", data.gameName);
                map.put("level", data.level);
                map.put("mainTaskLevel", data.mainTaskLevel);
                map.put("rmb", data.rmb);
                map.put("online",data.online);
                // Only an obj1 whose string form is "false" is replaced by the label. Any other
                // value passes through.
                if(data.obj1 != null && data.obj1.toString().equals("false")) {
                    map.put("obj1", "<b>不一致</b>");
                } else {
                    map.put("obj1", data.obj1);
                }
                // Only an obj2 whose string form is "true" is replaced by the label.
                if(data.obj2 != null && data.obj2.toString().equals("true")) {
                    map.put("obj2", "<b>模拟器</b>");
                } else {
                    map.put("obj2",data.obj2);
                }
                // Any non-null obj6 is replaced by the label. Otherwise null is put.
                if(data.obj6 != null) {
                    map.put("obj6", "<b>无协议</b>");
                } else {
                    map.put("obj6",data.obj6);
                }
                // obj7 follows the same rule as obj6.
                if(data.obj7 != null) {
                    map.put("obj7", "<b>无协议</b>");
                } else {
                    map.put("obj7",data.obj7);
                }
                map.put("ua",data.ua);
                map.put("channel",data.channel);
                map.put("obj3",data.obj3);



                map.put("sealEmptyCellTimes",data.sealEmptyCellTimes);
                map.put("sendArticleMailTimes",data.sendArticleMailTimes);
                map.put("composeBindTimes",data.composeBindTimes);

                map.put("currentTili",data.currentTili);
                map.put("tiliTaskAcceptTimes",data.tiliTaskAcceptTimes);
                map.put("drinkTimes",data.drinkTimes);
                map.put("fastSellTimes",data.fastSellTimes);
                map.put("requestBuyTimes",data.requestBuyTimes);

                map.put("jiazuName",data.jiazuName);
                map.put("maxHorseNum",data.maxHorseNum);
                map.put("maxPetNum",data.maxPetNum);
                map.put("purpleEquipmentNum",data.purpleEquipmentNum);
                map.put("orangeEquipmentNum",data.orangeEquipmentNum);
                map.put("registerTime",data.registerTime);
                list.add(map);
            }
            // "list" is added only after every row is built. If a row throws, the reply carries
            // "total" but no "list".
            result.put("list", list);

        } catch(Exception e) {
            log.error("",e);
        }
        return JSONObject.fromObject(result).toString();
    }

}
