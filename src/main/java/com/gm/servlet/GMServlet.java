/*
 * Sends every GET and POST to a GMService chosen by the last path segment of the request URI. init
 * loads the map from segment to class name out of gm_service.properties on the classpath. Each
 * request builds a fresh service instance by reflection and writes the string it returns as UTF-8
 * HTML. Any failure in lookup, instantiation or execution is logged and answered with an empty
 * body.
 */
package com.gm.servlet;

import com.gm.service.GMService;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GMServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static Log log = LogFactory.getLog(GMServlet.class);

	/**
	 * Static and shared by all requests; init fills it before any request is served.
	 */
	private static Properties classContainer = new Properties();

	@Override
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		System.out.println("接收编码为：" + request.getCharacterEncoding());
		// The response encoding is set before getWriter is called, so the writer outputs UTF-8.
		request.setCharacterEncoding("utf-8");
		response.setCharacterEncoding("utf-8");
		String uri = request.getRequestURI();
		log.info("接收请求：" + uri);
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		try {
			// the last path segment selects the service class from gm_service.properties
			String[] strs = uri.split("/");
			// For "/gm/queryPlayer", split gives ["", "gm", "queryPlayer"] and the key is
			// "queryPlayer". An unmapped key yields null, and Class.forName then throws, which
			// lands in the catch block.
			String classUri = (String) classContainer.get(strs[strs.length - 1]);
			GMService gmService = (GMService) Class.forName(classUri)
					.newInstance();
			String resultInfo = gmService.execute(request, response);
			out.write(resultInfo);
		} catch (Exception e) {
			log.error(e);
			out.write("");
		}
		out.flush();
		out.close();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	public void init() throws ServletException {
		try (InputStream in = GMServlet.class.getResourceAsStream("/gm_service.properties")) {
			classContainer.load(in);
		} catch (IOException e) {
			log.error("加载gm_service.properties文件失败", e);
		}
	}

}
