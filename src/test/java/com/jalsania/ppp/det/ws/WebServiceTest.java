/*
 * Runs the three clients of this package against a SurveyServer that is started before and stopped
 * after each test, on a new temporary folder under Desk.HOME. The CGS and TIPS archives are moved
 * into the server's archives folder as 6.sua and 7.sua, so the clients see ids 6 and 7. Each test
 * builds its service URL from the base address and checks the listed ids and titles, the files a
 * fetch writes, the fault for an unknown id or the stored upload.
 */
package com.jalsania.ppp.det.ws;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalsania.ppp.det.Desk;
import com.jalsania.ppp.ws.SurveyInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import surveyserver.SurveyServer;

/** The three web-service clients against the survey-server stand-in. */
public class WebServiceTest {

	private File archives;
	private File uploads;
	private SurveyServer server;
	private String services;

	@Before
	public void startServer() throws Exception {
		// createTempDirectory gives every test its own root, so the archives and uploads of one
		// test never meet another's. Port 0 lets the system pick a free port, which getPort reads
		// back for the URL.
		File root = Files.createTempDirectory(Desk.HOME.toPath(), "server").toFile();
		archives = new File(root, "archives");
		uploads = new File(root, "uploads");
		archives.mkdirs();
		Desk.sua("CGS").renameTo(new File(archives, "6.sua"));
		Desk.sua("TIPS").renameTo(new File(archives, "7.sua"));
		server = new SurveyServer(archives, uploads, 0);
		server.start();
		services = "http://localhost:" + server.getPort() + "/PPPdb/services/";
	}

	@After
	public void stopServer() {
		// Runs after each test, whether it passed or failed, so every server started in setUp is
		// stopped.
		server.stop();
	}

	@Test
	public void listsTheSurveysOfTheServersFolder() throws Exception {
		SurveyInfo info = new ListSurveysClient(services + "ListSurveysService").listSurveys();
		// The ids come in ascending order. Each title is the survey's code, year and label joined
		// by spaces, as the expected strings show.
		assertArrayEquals(new long[] {6, 7}, info.getIds());
		assertArrayEquals(new String[] {"CGS 2024 Consumer Goods and Services", "TIPS 2024 Tips"}, info.getTitles());
	}

	@Test
	public void fetchesTheKeyFamilyAndItemListOfASurvey() throws Exception {
		// The temporary item list is deleted first so that the check reads what this fetch wrote
		// rather than an older file. Id 7 is the TIPS archive.
		new File(FetchSurveyClient.TEMP_ITEM_LIST).delete();
		new FetchSurveyClient(services + "FetchSurveyService").getSurveyResources("7");
		assertTrue(Desk.read(new File(FetchSurveyClient.TEMP_ITEM_LIST)).contains("<code>TIPS</code>"));
		assertTrue(Desk.read(new File(FetchSurveyClient.TEMP_KEY_FAMILY)).contains("CL_PPP_TIPS_SURVEY"));
	}

	@Test
	public void anUnknownSurveyIsAFault() throws Exception {
		try {
			// There is no 99.sua, so the call must throw. Any exception passes as long as its
			// message carries the server's text.
			new FetchSurveyClient(services + "FetchSurveyService").getSurveyResources("99");
			fail("an unknown survey was fetched");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Unknown survey instance: 99"));
		}
	}

	@Test
	public void uploadsADataset() throws Exception {
		// The dataset is placed in the archives folder under a name that is not digits plus .sua.
		// transferFile uploads it as dumped.xml, the stored copy must read the same as the
		// original, and the returned message must name the file.
		File dataset = new File(archives, "CGS2024default.xml");
		Desk.copy(Desk.resource("CGS.xml"), dataset);
		String message = new SubmitDatasetClient(services + "SubmitDatasetService", null).transferFile(dataset, "dumped.xml");
		File stored = new File(uploads, "dumped.xml");
		assertEquals(Desk.read(dataset), Desk.read(stored));
		assertTrue(message, message.contains("dumped.xml"));
	}
}
