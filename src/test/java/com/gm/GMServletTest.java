/*
 * Starts the Jetty test server once for the class and checks that an unknown service answers an
 * empty body without breaking a later request.
 */
package com.gm;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GMServletTest {

	@BeforeClass
	public static void start() throws Exception {
		GMTestServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		GMTestServer.stop();
	}

	@Test
	public void unknownServiceAnswersEmptyAndTheNextRequestWorks() throws Exception {
		assertEquals("", GMTestServer.get("NoSuchService"));
		assertEquals("{\"count\":0}", GMTestServer.get("FetchFeedbackWaitSize?type=1"));
	}

}
