/*
 * Contract each GM request handler implements: execute takes the servlet request and response and
 * returns a String.
 */
package com.gm.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GM服务接口，GMServlet按请求路径的最后一段创建实现类并调用execute
 */
public interface GMService {

	public String execute(HttpServletRequest request, HttpServletResponse response);

}
