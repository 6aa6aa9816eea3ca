/*
 * Calls operations of one SOAP 1.1 web service through ksoap2 and turns each reply into an integer
 * status code plus static result fields. Each public method builds a request from a parameter map,
 * posts it to url, and checks the text reply against fixed messages. Where the reply is not one of
 * those messages it is converted from XML to JSON with org.json's XML class. Parsed rows go into
 * the static Schooldata, Studentdata or Meodetails, and messages for the caller go into Error or
 * HomeData.rErrorMsgFromServer. Codes are 100 for success, 101 and 110 for refusals or empty data,
 * 500 for a version message, and 102 to 105 for exceptions.
 */
package com.evrolia.ger.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.evrolia.ger.CommonFunctions;
import com.evrolia.ger.HomeData;
import com.evrolia.ger.database.DBAdapter;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("SimpleDateFormat") 

public class WebserviceCall implements ErrorCodes {

	Context paramContext;
	String SOAP_ACTION;
	/**
	 * Row most recently built by the school parser; each row is also added to Schooldata, so this
	 * field only points at the last one.
	 */
	public static HashMap<String, String> Schoollist;
	/**
	 * Null until the first school reply reaches the XML step, then replaced with a fresh list on
	 * every such reply, so an ERROR reply leaves it empty rather than holding older rows.
	 */
	public static ArrayList<HashMap<String, String>> Schooldata;

	public static HashMap<String, String> Studentlist;
	/**
	 * Starts as an empty list, so reading it before any student call gives no rows instead of
	 * null.
	 */
	public static ArrayList<HashMap<String, String>> Studentdata = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled only when a login reply carries MEOData; other outcomes leave the previous map in
	 * place.
	 */
	public static HashMap<String, String> Meodetails;
	/**
	 * Message text for most 101 results; nothing clears it, so it holds whichever message was set
	 * last.
	 */
	public static String Error;

	public static int serverUploadcount = 0;
	public static String serverResponse = null;

	StringBuilder stringBuilder;


	/**
	 * SOAP_ACTION is this namespace followed by the operation name, so every call targets the same
	 * namespace.
	 */
	String namespace = "http://student.com/";
	// The address of the StudentDetails service; the setting studentdetails.url points it elsewhere.
	private String url = System.getProperty("studentdetails.url", "http://203.0.113.10:8080/MDMSERVER/StudentDetails?wsdl");

	String TransDate; 
	String TotalTrans; 
	/**
	 * The request, envelope and transport fields are rewritten by every call on this instance.
	 */
	SoapObject request = null;
	SoapObject objMessages = null; 

	DBAdapter db;

	/**
	 * Keeps the context and opens a DBAdapter on it for this instance.
	 */
	public WebserviceCall(Context paraContext) {
		this.paramContext = paraContext;
		db = new DBAdapter(paraContext);
	}

	HttpTransportSE androidHttpTransport;
	SoapSerializationEnvelope envelope;

	//getPeopleHubSchoolInformation

	public int getPeopleHubSchoolInformation(HashMap<String, String> param) {	
		// Result rows end up in Schooldata; 100 means at least the list element was read, 101 puts
		// a message in Error, 110 puts one in HomeData.rErrorMsgFromServer.
		int rValue = 0;
		try {
			final String methodName = "getPeopleHubSchoolInformation";
			Log.e("Method Name", methodName);
			SOAP_ACTION = namespace + methodName;

			request = new SoapObject(namespace, methodName);

			// Properties follow HashMap iteration order, so their order in the SOAP body is not
			// the order the caller inserted them.
			for (String key : param.keySet()) {
				request.addProperty(key, param.get(key));
				Log.e(key, param.get(key));
			}

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);

			// The timeout is in milliseconds, 80 seconds here and 120 seconds for the update and
			// login calls.
			androidHttpTransport = new HttpTransportSE(url,80000);

			androidHttpTransport.debug = true;

			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();

			// Plain-text replies are matched before any XML parsing, because they carry no tags to
			// convert.
			if (response.equalsIgnoreCase("No Data Available")) {
				Error = response;
				rValue = 101;
			}else { 
				if (response.equalsIgnoreCase("please update your version")) {
					rValue = 500;
				} else {

					// A bare ampersand makes the XML parser throw, so every & is escaped first;
					// for example a school named A & B parses as text A & B.
					String tagData=(response.replaceAll("&", "&amp;"));
					JSONObject jobj= XML.toJSONObject(tagData);


					Schooldata = new ArrayList<HashMap<String, String>>();

					// An empty object means the reply held no elements at all.
					if (jobj.length()>0){

						if (jobj.has("ERROR")) {

							HomeData.rErrorMsgFromServer = jobj.optString("ERROR");

							if (HomeData.rErrorMsgFromServer.equalsIgnoreCase("Please Update Your Device Version")) {

								rValue = 500;

							}else if (HomeData.rErrorMsgFromServer.equalsIgnoreCase("Data Not Available")) {

								Error=jobj.optString("ERROR");

								rValue = 101;
							}else{
								rValue = 110;

							}

						}else {

							// Rows sit under OOSSchoolData as repeated list elements.
							if (jobj.has("OOSSchoolData")) {
								JSONObject vAppservicesList=jobj.getJSONObject("OOSSchoolData");
								try {
									int sno=0;						
									// XML.toJSONObject gives an array only for two or more list
									// elements; a single one comes back as an object and
									// getJSONArray throws.
									JSONArray jarr=vAppservicesList.getJSONArray("list");
									for(int i=0;i<jarr.length();i++){
										Schoollist = new HashMap<String, String>();
										JSONObject jobject=jarr.getJSONObject(i);


										// Numbering is 1-based: the first row gets "1", the second
										// "2".
										Schoollist.put("sno", Integer.toString(sno+1));
										Schoollist.put("SCHOOLID", jobject.optString("SCHOOLID"));
										Schoollist.put("SCHOOLNAME", jobject.optString("SCHOOLNAME"));



										Schooldata.add(Schoollist);
										sno++;				    	
									}

									rValue = 100;
								} catch (JSONException e) {
									// a single entry comes back as an object instead of an array
									Schoollist = new HashMap<String, String>();
									// If list is missing or is neither an object nor an array,
									// this throws out of the catch and the outer handler returns
									// 102.
									JSONObject jobject=vAppservicesList.getJSONObject("list");



									// A lone row is numbered "1", matching the first row of the
									// array branch.
									Schoollist.put("sno", Integer.toString(0+1));
									Schoollist.put("SCHOOLID", jobject.optString("SCHOOLID"));
									Schoollist.put("SCHOOLNAME", jobject.optString("SCHOOLNAME"));

									Schooldata.add(Schoollist);

									rValue = 100;
								}
							}else {
								Error = "Data Not Found,Please try again!!";
								rValue = 101;
							}
						}
					}else {
						HomeData.rErrorMsgFromServer = "Data not found,Please try again later!";
						rValue = 110;
					}
				}
			}

		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so it must be caught first to
			// get its own code 104.
			e.printStackTrace();
			rValue = 104;
		} catch (IOException e) {
			e.printStackTrace();
			rValue = 103;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			rValue = 105;
		} catch (Exception e) {
			e.printStackTrace();
			// Anything else, such as a JSONException from the parsing steps, ends as 102.
			rValue = 102;
		}

		return rValue;
	}


	public int getPeopleHubStudentInformation(HashMap<String, String> param) {	
		// Follows the school flow with OOSStudentData and twelve fields per row, but "Data Not
		// Available" returns 110 with the text in HomeData.rErrorMsgFromServer instead of 101 with
		// Error.
		int rValue = 0;
		try {
			final String methodName = "getPeopleHubStudentInformation";
			Log.e("Method Name", methodName);
			SOAP_ACTION = namespace + methodName;

			request = new SoapObject(namespace, methodName);

			for (String key : param.keySet()) {
				request.addProperty(key, param.get(key));
				Log.e(key, param.get(key));
			}

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);

			androidHttpTransport = new HttpTransportSE(url,80000);

			androidHttpTransport.debug = true;

			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();

			if (response.equalsIgnoreCase("No Data Available")) {

				Error = response;
				rValue = 101;
			}else { 

				if (response.equalsIgnoreCase("please update your version")) {

					rValue = 500;

				} else {

					// The raw reply is written out before escaping, so the log shows exactly what
					// the server sent.
					CommonFunctions.writeLog(getClass().toString(), "getPeopleHubStudentInformation", response);

					response=(response.replaceAll("&", "&amp;"));
					JSONObject jobj= XML.toJSONObject(response);


					// Reset before the ERROR check, so any reply that reaches the XML step clears
					// earlier student rows.
					Studentdata = new ArrayList<HashMap<String, String>>();

					if (jobj.length()>0){


						if (jobj.has("ERROR")) {

							HomeData.rErrorMsgFromServer = jobj.optString("ERROR");

							if (HomeData.rErrorMsgFromServer.equalsIgnoreCase("Please Update Your Device Version")) {

								rValue = 500;

							}
							else if (HomeData.rErrorMsgFromServer.equalsIgnoreCase("Data Not Available")) {

								HomeData.rErrorMsgFromServer = jobj.optString("ERROR");

								rValue = 110;
							}else{
								rValue = 110;

							}

						}else if (jobj.has("OOSStudentData")) {

							JSONObject vAppservicesList=jobj.getJSONObject("OOSStudentData");


							try {
								int sno=0;						
								JSONArray jarr=vAppservicesList.getJSONArray("list");
								// Each row gets a new map; reusing one map would make every list
								// entry point at the last row.
								for(int i=0;i<jarr.length();i++){

									Studentlist = new HashMap<String, String>();
									JSONObject jobject=jarr.getJSONObject(i);


									Studentlist.put("sno", Integer.toString(sno+1));
									Studentlist.put("UNIQUEID", jobject.optString("UNIQUEID"));
									Studentlist.put("STUDENTNAME", jobject.optString("STUDENTNAME"));
									Studentlist.put("AADHAAR", jobject.optString("AADHAAR"));
									Studentlist.put("ADDRESS", jobject.optString("ADDRESS"));
									Studentlist.put("GEOLATITUDE", jobject.optString("GEOLATITUDE"));
									Studentlist.put("GEOLONGITUDE", jobject.optString("GEOLONGITUDE"));
									Studentlist.put("UPDATEDSTATUS", jobject.optString("UPDATEDSTATUS"));
									Studentlist.put("WARDNO", jobject.optString("WARDNO"));
									Studentlist.put("STREET", jobject.optString("STREET"));
									Studentlist.put("HOF", jobject.optString("HOF"));
									Studentlist.put("RELATION", jobject.optString("RELATION"));


									Studentdata.add(Studentlist);
									sno++;				    	
								}

								rValue = 100;

							} catch (JSONException e) {
								// a single entry comes back as an object instead of an array
								Studentlist = new HashMap<String, String>();
								// Same single-element case as the school parser; a missing list
								// ends as 102 through the outer handler.
								JSONObject jobject=vAppservicesList.getJSONObject("list");				



								Studentlist.put("sno", Integer.toString(0+1));
								Studentlist.put("UNIQUEID", jobject.optString("UNIQUEID"));
								Studentlist.put("STUDENTNAME", jobject.optString("STUDENTNAME"));
								Studentlist.put("AADHAAR", jobject.optString("AADHAAR"));
								Studentlist.put("ADDRESS", jobject.optString("ADDRESS"));
								Studentlist.put("GEOLATITUDE", jobject.optString("GEOLATITUDE"));
								Studentlist.put("GEOLONGITUDE", jobject.optString("GEOLONGITUDE"));
								Studentlist.put("UPDATEDSTATUS", jobject.optString("UPDATEDSTATUS"));
								Studentlist.put("WARDNO", jobject.optString("WARDNO"));
								Studentlist.put("STREET", jobject.optString("STREET"));
								Studentlist.put("HOF", jobject.optString("HOF"));
								Studentlist.put("RELATION", jobject.optString("RELATION"));

								Studentdata.add(Studentlist);

								rValue = 100;
							}
						}else {
							HomeData.rErrorMsgFromServer = "Data not found,Please try again later!";


							rValue = 110;

						}

					}else {

						HomeData.rErrorMsgFromServer = "Data not found,Please try again later!";

						rValue = 110;
					}

				}
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			rValue = 104;
		} catch (IOException e) {
			e.printStackTrace();
			rValue = 103;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			rValue = 105;
		} catch (Exception e) {
			e.printStackTrace();
			rValue = 102;
		}

		return rValue;
	}


//updateStudentInformation

	@SuppressLint("NewApi")
	public int updateStudentInformation(HashMap<String, String> param) {	
		// The reply is only matched as text, never parsed as XML; 100 requires the exact success
		// sentence, ignoring case.
		int rValue = 0;
		try {
			final String methodName = "updateStudentInformation";
			Log.e("Method Name", methodName);
			SOAP_ACTION = namespace + methodName;

			request = new SoapObject(namespace, methodName);

			for (String key : param.keySet()) {

				request.addProperty(key, param.get(key));
				// values are not logged, they include the Aadhaar number
				Log.e("Param", key);

			}

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);

			androidHttpTransport = new HttpTransportSE(url,120000);
			androidHttpTransport.debug = true;

			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();


			// The version message is tested first so it yields 500 rather than falling into the
			// catch-all 101.
			if (response.equalsIgnoreCase("please update your version")) {

				rValue = 500;

			} else if (response.equalsIgnoreCase("Invalid SchoolCode Please Enter Valid School Code")) {
				Error = response;
				rValue = 101;

			}else if (response.equalsIgnoreCase("Student Deatils Successfully Updated")) {
				rValue = 100;
			}else {
				// Any unrecognised reply, including other wording of success, is kept in Error and
				// reported as 101.
				Error = response;
				rValue = 101;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			rValue = 104;
		} catch (IOException e) {
			e.printStackTrace();
			rValue = 103;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			rValue = 105;
		} catch (Exception e) {
			e.printStackTrace();
			rValue = 102;
		}

		return rValue;
	}




	//checkLoginDetails
	public int checkLoginDetails(HashMap<String, String> param) {	
		// On 100 the district and mandal details are in Meodetails; a refused login gives 101 with
		// the server text in Error.
		int rValue = 0;
		try {
			final String methodName = "checkLoginDetails";
			Log.e("Method Name", methodName);
			SOAP_ACTION = namespace + methodName;

			request = new SoapObject(namespace, methodName);

			for (String key : param.keySet()) {

				request.addProperty(key, param.get(key));
				// values are not logged, they include the password
				Log.e("Param", key);

			}

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.setOutputSoapObject(request);

			androidHttpTransport = new HttpTransportSE(url,120000);
			androidHttpTransport.debug = true;

			androidHttpTransport.call(SOAP_ACTION, envelope);

			String response = envelope.getResponse().toString();
			// Escaping happens before the text comparisons, so a message containing & would no
			// longer match them.
			response=(response.replaceAll("&", "&amp;"));


			if (response.equalsIgnoreCase("Invalid User Name / Password")) {

				Error = response;
				rValue = 101;

			} else if (response.equalsIgnoreCase("Please update your version")) {

				rValue = 500;
				
			} else {

				// Any reply that is not one of the two fixed messages is expected to be XML.
				JSONObject jobj= XML.toJSONObject(response);

				if (jobj.length()>0){

					if (jobj.has("MEOData")) {
						JSONObject vObj = jobj.getJSONObject("MEOData");
						// Exactly one list element is expected; with two or more the value is an
						// array, getJSONObject throws, and the call returns 102.
						JSONObject jobject=vObj.getJSONObject("list");
						Meodetails = new HashMap<String, String>();



						// There is only one row, so sno is always "1".
						Meodetails.put("sno", Integer.toString(0+1));
						Meodetails.put("DISTID", jobject.optString("DISTID"));
						Meodetails.put("DISTNAME", jobject.optString("DISTNAME"));
						Meodetails.put("MANADALID", jobject.optString("MANADALID"));
						Meodetails.put("MANADALNAME", jobject.optString("MANADALNAME"));

						rValue = 100;

					}else {
						// The whole escaped reply is stored, so the caller sees the raw XML text
						// when MEOData is absent.
						Error = response;
						rValue = 101;
					}

				}else {
					// Reached when the reply parses to an empty object.
					HomeData.rErrorMsgFromServer = "Data not found,Please try again later!";
					rValue = 110;
				} 

			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			rValue = 104;
		} catch (IOException e) {
			e.printStackTrace();
			rValue = 103;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			rValue = 105;
		} catch (Exception e) {
			e.printStackTrace();
			rValue = 102;
		}

		return rValue;
	}
}
