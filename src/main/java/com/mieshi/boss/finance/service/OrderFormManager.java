/*
 * Singleton that finds orders in sem: one by its id, or one account's orders as a page. Each call
 * scans every stored order; a page is sorted newest first and cut with start and count.
 */
package com.mieshi.boss.finance.service;

import com.mieshi.boss.finance.model.OrderForm;
import com.xuanzhi.tools.db.SimpleEntityManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OrderFormManager {

	private static OrderFormManager self;

	private SimpleEntityManager<OrderForm> sem = new SimpleEntityManager<OrderForm>(OrderForm.class);

	public static synchronized OrderFormManager getInstance() {
		if (self == null) {
			self = new OrderFormManager();
		}
		return self;
	}

	public OrderForm getOrderForm(String orderId) {
		for (OrderForm order : sem.getObjects()) {
			// orderId is the receiver of equals, so it must not be null; orders whose own id is
			// null never match.
			if (orderId.equals(order.getOrderId())) {
				return order;
			}
		}
		return null;
	}

	/** 该帐号的订单，新的在前，从start起最多count个 */
	public List<OrderForm> getUserOrderForms(long passportId, int start, int count) {
		List<OrderForm> list = new ArrayList<OrderForm>();
		for (OrderForm order : sem.getObjects()) {
			if (order.getPassportId() == passportId) {
				list.add(order);
			}
		}
		Collections.sort(list, new Comparator<OrderForm>() {
			public int compare(OrderForm a, OrderForm b) {
				return Long.compare(b.getCreateTime(), a.getCreateTime());
			}
		});
		// Clamping start keeps subList in range: with 3 orders, start 5 and count 2 becomes
		// subList(3, 3), an empty list, and the result is a view of this fresh local list.
		start = Math.min(start, list.size());
		return list.subList(start, Math.min(start + count, list.size()));
	}

}
