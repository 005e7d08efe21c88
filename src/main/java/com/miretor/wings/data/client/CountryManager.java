/*
 * Process-wide cache of countries read from the bundled system.json asset. The countries object,
 * keyed by short code, becomes a list of CountryItem entries, while the recent countries array is
 * kept only as codes. getInstance stores the application context before building the singleton,
 * because the constructor reads assets through it. Recent codes are turned into items lazily on
 * the first getRecentCountries call.
 */
package com.miretor.wings.data.client;

import android.content.Context;

import com.miretor.wings.data.CountryItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager {

	private static CountryManager instance;
	/**
	 * Static so the constructor, run inside getInstance, can reach it; each getInstance call
	 * replaces it.
	 */
	private static Context context;
	private List<CountryItem> countries = new ArrayList<>();
	private List<CountryItem> recentCountries = new ArrayList<>();
	private List<String> recentCountryCodes = new ArrayList<>();
	private String defaultCountryCode = "US";

	private CountryManager() {
		loadConfig();
	}

	public static CountryManager getInstance(Context context) {
		CountryManager.context = context == null ? null : context.getApplicationContext();
		// An empty country list, for example after a failed asset read, makes this call build a
		// fresh instance and read the asset again.
		if (instance == null || instance.getCountries().isEmpty()) {
			instance = new CountryManager();
		}
		return instance;
	}

	private void parseCountries(JSONObject jData) throws JSONException {
		countries.clear();
		JSONObject jCountries = jData.getJSONObject("countries");
		for (Iterator<String> iterator = jCountries.keys(); iterator.hasNext(); ) {
			String countryShortName = iterator.next();
			JSONObject jCountry = jCountries.getJSONObject(countryShortName);

			CountryItem country = new CountryItem(countryShortName, jCountry);
			countries.add(country);

		}
	}

	private void parseRecentCountries(JSONObject jData) throws JSONException {
		recentCountries.clear();
		recentCountryCodes.clear();


		JSONArray jCountries = jData.getJSONArray("recent countries");
		for (int i = 0; i < jCountries.length(); i++) {
			String shortName = jCountries.getString(i);
			// Only codes are kept here, because resolving them to items needs the full country
			// list.
			recentCountryCodes.add(shortName);
		}
	}

	private void loadConfig() {


		StringBuilder buf = new StringBuilder();
		InputStream json;
		countries.clear();
		try {
			json = context.getAssets().open("system.json");
			BufferedReader in =
					new BufferedReader(new InputStreamReader(json));
			String str;
			while ((str = in.readLine()) != null) {
				// Lines are joined without separators, which leaves JSON valid as long as no
				// string value spans lines.
				buf.append(str);
			}
			json.close();
			String jStr = buf.toString();
			JSONObject jData = new JSONObject(jStr);

			parseCountries(jData);
			parseRecentCountries(jData);
		} catch (JSONException | IOException e) {
			// Errors are only printed; countries may then be empty or partly filled, and an empty
			// list makes getInstance retry.
			e.printStackTrace();
		}
	}

	/**
	 * Linear scan with an exact, case-sensitive match that returns null when no code matches, so
	 * getDefaultCountry gives null if US is absent from the asset.
	 */
	public CountryItem getCountryByShortName(String name) {
		for (CountryItem country : getCountries()) {
			if (country.getCountryShortName().equals(name)) return country;

		}
		return null;
	}

	public List<CountryItem> getCountries() {
		return countries;
	}

	public CountryItem getDefaultCountry() {
		return getCountryByShortName(defaultCountryCode);
	}

	public String getDefaultCountryCode() {
		return defaultCountryCode;
	}

	public List<CountryItem> getRecentCountries() {
		// Filled once from the stored codes, skipping codes with no matching country; if none
		// match, the list stays empty and the lookup repeats on each call.
		if (recentCountries.isEmpty()) {
			for (String shortName : recentCountryCodes) {
				CountryItem item = getCountryByShortName(shortName);
				if (item != null) recentCountries.add(item);
			}
		}
		return recentCountries;
	}
}
