/*
 * Looks up recharge orders, either by account name or by a single order id, and returns them as a
 * JSON array of flat maps. A non-blank userName wins over orderId. When neither finds anything,
 * the array is empty. Each order's passport is fetched again so the account name can be shown
 * beside it.
 */
package com.gm.service;

import com.mieshi.boss.authorize.model.Passport;
import com.mieshi.boss.authorize.service.PassportManager;
import com.mieshi.boss.finance.model.OrderForm;
import com.mieshi.boss.finance.service.OrderFormManager;
import com.xuanzhi.tools.text.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderList implements GMService {
	private static Log log = LogFactory.getLog(OrderList.class);
	
	@Override
	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
		try {
        	String userName = request.getParameter("userName");
        	String orderId = request.getParameter("orderId");
        	log.info("充值订单查询，userName:"+userName+",orderId:"+orderId);
        	OrderFormManager omanager = OrderFormManager.getInstance();
            PassportManager pmanager = PassportManager.getInstance();
            List<OrderForm> list = null;
            // orderId is consulted only when userName is blank.
            if(StringUtils.isNotBlank(userName)) {
            	Passport p = pmanager.getPassport(userName);
            	if(p != null) {
                    // Passes 0 and 5000 as the range arguments to getUserOrderForms. An unknown
                    // account leaves list null.
                    list = omanager.getUserOrderForms(p.getId(), 0, 5000);
            	}
            } else if(StringUtils.isNotBlank(orderId)){
            	OrderForm order = omanager.getOrderForm(orderId);
            	if(order != null) {
            		list = new ArrayList<OrderForm>();
            		list.add(order);
            	}
            }
            
            // Normalises the "nothing found" cases to an empty list so the loop and the JSON
            // output need no null check.
            if(list == null) list = new ArrayList<OrderForm>();
            for(OrderForm order: list) {
            	Passport passport = pmanager.getPassport(order.getPassportId());
            	Map<String,Object> map = new HashMap<String,Object>();
            	map.put("orderId", order.getOrderId());
            	// An order whose passport is missing gets an empty name instead of failing the
            	// whole response.
            	map.put("userName", passport != null ? passport.getUserName() : "");
            	map.put("serverName", order.getServerName());
            	// The stored amount is divided by 100, so a stored 1000 is reported as 10.
            	map.put("payMoney", order.getPayMoney()/100);
            	map.put("userChannel", order.getUserChannel());
            	map.put("savingMedium", order.getSavingMedium());
            	map.put("mediumInfo", order.getMediumInfo());
            	map.put("statusDesp", order.getStatusDesp());
            	// createTime is taken as epoch milliseconds and rendered to the second.
            	map.put("createTime", DateUtil.formatDate(new Date(order.getCreateTime()),"yyyy-MM-dd HH:mm:ss"));
            	result.add(map);
            }
        } catch (Exception e) {
        	// The error is only logged. Maps built before the failure stay in result, so a partial
        	// array is returned with no error flag.
        	log.error("",e);
            
        }
        return JSONArray.fromObject(result).toString();
	}
	
	/**
	 * A standalone entry point that prints a sample order id URL-encoded as UTF-8. execute does
	 * not use it.
	 */
	public static void main(String[] args) {
		String arg = "wx-2013041116-1100000000064517185";
		try {
			System.out.println(URLEncoder.encode(arg, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
