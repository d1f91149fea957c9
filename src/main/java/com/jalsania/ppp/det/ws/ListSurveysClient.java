package com.jalsania.ppp.det.ws;

import com.jalsania.ppp.det.model.ProxyConf;
import com.jalsania.ppp.ws.SurveyInfo;

import javax.xml.namespace.QName;

import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.rpc.client.RPCServiceClient;

public class ListSurveysClient {

	private EndpointReference targetEPR = null;
	private ProxyConf conf = null;
	
	/**
	 * Main method to use on command line
	 */
	public static void main(String[] args) 
	{
		SurveyInfo result = null;
		try {
			ListSurveysClient testClient = new ListSurveysClient("http://localhost:8080/PPPdb/services/ListSurveysService");
			result = testClient.listSurveys();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		
		// Titles and ids are parallel arrays; the loop indexes ids by the length of titles.
		String[] titles = result.getTitles();
		long[] ids = result.getIds();
		
		System.out.println("Number of surveys is " + titles.length);

		System.out.println("We have " + titles.length);
		for (int i=0;i<titles.length;i++)
		{
			System.out.println("Survey " + i + " " + titles[i] + "/" + ids[i]);
		}
		
	}
	


	public ListSurveysClient(String endpoint) {
		this(endpoint, null);		
	}
	
	public ListSurveysClient(String endpoint, ProxyConf conf) {
		targetEPR = new EndpointReference(endpoint);
		this.conf = conf;		
	}
	
	
	/**
	 * Makes a blocking RPC call to getSurveyInfo with no arguments. Throws instead of returning
	 * null when the service yields no SurveyInfo.
	 */
	public SurveyInfo listSurveys() throws Exception
	{
		System.out.println("Starting");
		SurveyInfo result = null;
		
		RPCServiceClient serviceClient = new RPCServiceClient();
        Options options = serviceClient.getOptions();
        options.setTo(targetEPR);
        // Proxy settings are added only when a configuration is given and active.
        ProxyDetector.applyToAxis2(conf, options);
         
         //Specify the operation to be invoked. This requires a qname which comprises of a namespace and a local part.
        QName opGetWeather = new QName("http://service.pojo.sample/xsd","getSurveyInfo");
          
        //The input arguments is an array of objects
        Object[] opGetWeatherArgs = new Object[] {};

        //specify the return types as a class array
        Class [] returnTypes = new Class[] {SurveyInfo.class};

        //The array of Classes indicate the return types in the order
        //dictated by the return parts in the WSDL.
        Object[] response = serviceClient.invokeBlocking(opGetWeather, opGetWeatherArgs, returnTypes);
        // Holds only the first return part, typed by the first entry of returnTypes.
        result = (SurveyInfo)response[0];
        
        if (result == null)
        {
        	throw new Exception("Empty Response");
        }
        
		return result;
	}
	
	

}
