/*
 * Builds a directions query, downloads the answer over HTTP and turns the steps of the first route
 * into RouteStep objects, each holding that step's encoded polyline under the key "polyline". The
 * service URL is static and shared by all instances. The points and the mode belong to each
 * instance and persist between calls.
 */
package pl.melteren.android.maps;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.melteren.android.R;

/**
 * Asks the directions service for a route from the start point through the waypoints to the end
 * point, in the set travel mode, and returns its steps in order. getRouteSteps blocks on the
 * network, so it must run off the UI thread. The service address is the directions_api_url
 * setting, read by init.
 */
public class RouteDisplay {

	/**
	 * The single checked failure of getRouteSteps: missing setup, a non-200 reply or a status
	 * other than OK, with network and JSON errors wrapped as its cause.
	 */
	public static class RouteRetrieveException extends Exception {
		public RouteRetrieveException(String message) {
			super(message);
		}

		public RouteRetrieveException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private static final int TIMEOUT_MS = 15000;
	private static String serviceUrl;

	private String mode = "walking";
	private double[] startPoint;
	private double[] endPoint;
	private final List<double[]> waypoints = new ArrayList<double[]>();

	public static void init(Context context) {
		serviceUrl = context.getString(R.string.directions_api_url);
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setStartPoint(double latitude, double longitude) {
		startPoint = new double[] { latitude, longitude };
	}

	public void setEndPoint(double latitude, double longitude) {
		endPoint = new double[] { latitude, longitude };
	}

	public void addToWaypoints(double latitude, double longitude) {
		waypoints.add(new double[] { latitude, longitude });
	}

	public void clearWaypoints() {
		waypoints.clear();
	}

	public List<RouteStep> getRouteSteps() throws RouteRetrieveException {
		if (serviceUrl == null || startPoint == null || endPoint == null) {
			throw new RouteRetrieveException("Directions service, start or end point not set");
		}
		StringBuilder url = new StringBuilder(serviceUrl)
				.append("?origin=").append(format(startPoint))
				.append("&destination=").append(format(endPoint))
				.append("&mode=").append(mode);
		// With two waypoints A and B the query ends in &waypoints=A%7CB; with no waypoints the
		// parameter is left out.
		for (int i = 0; i < waypoints.size(); i++) {
			// The waypoints are separated by an encoded "|".
			url.append(i == 0 ? "&waypoints=" : "%7C").append(format(waypoints.get(i)));
		}
		try {
			return readSteps(new JSONObject(download(url.toString())));
		} catch (IOException e) {
			throw new RouteRetrieveException("Directions request failed", e);
		} catch (JSONException e) {
			throw new RouteRetrieveException("Directions answer not readable", e);
		}
	}

	private static String format(double[] point) {
		// Locale.US keeps the decimal separator a dot in any device locale; for example 1.5, -2.25
		// becomes 1.500000,-2.250000.
		return String.format(Locale.US, "%.6f,%.6f", point[0], point[1]);
	}

	private static String download(String url) throws IOException, RouteRetrieveException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each wait at most 15 seconds. A timeout surfaces as an
		// IOException and becomes a RouteRetrieveException.
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			// getResponseCode sends the request, and a non-200 answer is rejected before the body
			// is read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RouteRetrieveException("Directions service answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				body.write(buffer, 0, read);
			}
			// The body is gathered as bytes and decoded once as UTF-8, so a multibyte character
			// split across two reads stays intact.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** The steps of every leg of the first route, each with its encoded polyline. */
	private static List<RouteStep> readSteps(JSONObject answer) throws JSONException, RouteRetrieveException {
		// optString gives an empty string when status is missing, so an answer without a status
		// also fails here.
		if (!"OK".equals(answer.optString("status"))) {
			throw new RouteRetrieveException("Directions status " + answer.optString("status"));
		}
		List<RouteStep> steps = new ArrayList<RouteStep>();
		// Only routes[0] is used. An empty routes array throws JSONException, which is reported as
		// an unreadable answer.
		JSONArray legs = answer.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
		for (int l = 0; l < legs.length(); l++) {
			JSONArray legSteps = legs.getJSONObject(l).getJSONArray("steps");
			// The steps of all legs are appended in leg order, so the list runs from start to end
			// through the waypoints.
			for (int s = 0; s < legSteps.length(); s++) {
				RouteStep step = new RouteStep();
				step.setValue("polyline", legSteps.getJSONObject(s).getJSONObject("polyline").getString("points"));
				steps.add(step);
			}
		}
		return steps;
	}
}
