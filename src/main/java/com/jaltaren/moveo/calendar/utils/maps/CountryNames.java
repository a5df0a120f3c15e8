/*
 * Turns an array of three-letter country codes into a list of display names. The lookup table is
 * built on the first call and then kept in a static field for the life of the process, and every
 * later call reads the same table. The key "All" maps to itself, so an all-countries choice passes
 * through unchanged.
 */
package com.jaltaren.moveo.calendar.utils.maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryNames {

	/**
	 * Code-to-name table. It stays null until the first getPaises call, and that null check is
	 * what decides whether the table still has to be filled.
	 */
	private static HashMap<String, String> paises = null;

	/**
	 * Builds the result in the same order as arrayPaises, one element per code. Example: {"ESP",
	 * "All", "FRA"} gives ["Spain", "All", "France"].
	 */
	public static List<String> getPaises(String[] arrayPaises) {
		// The table is filled only once, so any entry added here is seen by every later caller.
		if (paises == null) {
			paises = new HashMap<String, String>();

			// Keys are three-letter codes and values are the names shown to the user. A key
			// written twice would keep only its last value.
			paises.put("All", "All");
			paises.put("ALB", "Albania");
			paises.put("DZA", "Algeria");
			paises.put("AND", "Andorra");
			paises.put("ARG", "Argentina");
			paises.put("AUS", "Australia");
			paises.put("AUT", "Austria");
			paises.put("AZE", "Azerbaijan");
			paises.put("BHS", "Bahamas");
			paises.put("BHR", "Bahrain");
			paises.put("BGD", "Bangladesh");
			paises.put("BRB", "Barbados");
			paises.put("BLR", "Belarus");
			paises.put("BEL", "Belgium");
			paises.put("BOL", "Bolivia");
			paises.put("BIH", "Bosnia and Herzegovina");
			paises.put("BRA", "Brazil");
			paises.put("BGR", "Bulgaria");
			paises.put("KHM", "Cambodia");
			paises.put("CAN", "Canada");
			paises.put("CHL", "Chile");
			paises.put("CHN", "China");
			paises.put("COL", "Colombia");
			paises.put("CRI", "Costa Rica");
			paises.put("HRV", "Croatia");
			paises.put("CUB", "Cuba");
			paises.put("CYP", "Cyprus");
			paises.put("CZE", "Czech Republic");
			paises.put("DNK", "Denmark");
			paises.put("DOM", "Dominican Republic");
			paises.put("ECU", "Ecuador");
			paises.put("EGY", "Egypt");
			paises.put("SLV", "El Salvador");
			paises.put("EST", "Estonia");
			paises.put("FJI", "Fiji");
			paises.put("FIN", "Finland");
			paises.put("FRA", "France");
			paises.put("GEO", "Georgia");
			paises.put("DEU", "Germany");
			paises.put("GRC", "Greece");
			paises.put("GTM", "Guatemala");
			paises.put("HND", "Honduras");
			paises.put("HKG", "Hong Kong, China");
			paises.put("HUN", "Hungary");
			paises.put("ISL", "Iceland");
			paises.put("IND", "India");
			paises.put("IDN", "Indonesia");
			paises.put("IRN", "Iran");
			paises.put("IRQ", "Iraq");
			paises.put("IRL", "Ireland");
			paises.put("ISR", "Israel");
			paises.put("ITA", "Italy");
			paises.put("JAM", "Jamaica");
			paises.put("JPN", "Japan");
			paises.put("JOR", "Jordan");
			paises.put("KAZ", "Kazakhstan");
			paises.put("PRK", "Korea (North)");
			paises.put("KOR", "Korea (South)");
			paises.put("KWT", "Kuwait");
			paises.put("LAO", "Laos");
			paises.put("LVA", "Latvia");
			paises.put("LIE", "Liechtenstein");
			paises.put("LTU", "Lithuania");
			paises.put("LUX", "Luxembourg");
			paises.put("MAC", "Macao, China");
			paises.put("MKD", "Rep. Macedonia");
			paises.put("MDG", "Madagascar");
			paises.put("MYS", "Malaysia");
			paises.put("MLI", "Mali");
			paises.put("MLT", "Malta");
			paises.put("MRT", "Mauritania");
			paises.put("MUS", "Mauritius");
			paises.put("MEX", "Mexico");
			paises.put("MDA", "Moldova");
			paises.put("MCO", "Monaco");
			paises.put("MNE", "Montenegro");
			paises.put("MAR", "Morocco");
			paises.put("NAM", "Namibia");
			paises.put("NLD", "Netherlands");
			paises.put("NZL", "New Zealand");
			paises.put("NIC", "Nicaragua");
			paises.put("NOR", "Norway");
			paises.put("OMN", "Oman");
			paises.put("PAK", "Pakistan");
			paises.put("PAN", "Panama");
			paises.put("PRY", "Paraguay");
			paises.put("PER", "Peru");
			paises.put("PHL", "Philippines");
			paises.put("POL", "Poland");
			paises.put("PRT", "Portugal");
			paises.put("PRI", "Puerto Rico");
			paises.put("QAT", "Qatar");
			// The accented letter is written as a Unicode escape and becomes a single accented
			// character in the stored string.
			paises.put("REU", "R\u00e9union");
			paises.put("ROU", "Romania");
			paises.put("RUS", "Russian Federation");
			paises.put("WSM", "Samoa");
			paises.put("SMR", "San Marino");
			paises.put("SAU", "Saudi Arabia");
			paises.put("SRB", "Serbia");
			paises.put("SYC", "Seychelles");
			paises.put("SGP", "Singapore");
			paises.put("SVK", "Slovakia");
			paises.put("SVN", "Slovenia");
			paises.put("ZAF", "South Africa");
			paises.put("ESP", "Spain");
			paises.put("SWE", "Sweden");
			paises.put("CHE", "Switzerland");
			paises.put("TWN", "Taiwan");
			paises.put("THA", "Thailand");
			paises.put("TTO", "Trinidad and Tobago");
			paises.put("TUN", "Tunisia");
			paises.put("TUR", "Turkey");
			paises.put("UKR", "Ukraine");
			paises.put("ARE", "United Arab Emirates");
			paises.put("GBR", "United Kingdom");
			paises.put("USA", "United States");
			paises.put("URY", "Uruguay");
			paises.put("UZB", "Uzbekistan");
			paises.put("VEN", "Venezuela");
			paises.put("VNM", "Vietnam");
			paises.put("YEM", "Yemen");
		}
		
		List<String> lista = new ArrayList<String>();
		// For a code with no entry, get returns null and that null is still added, so the list
		// keeps one slot per input code.
		for ( String codigo : arrayPaises ) {
			try {
				lista.add(paises.get(codigo));
			} catch (NullPointerException e){
				System.out.println(codigo);
			}
		}
		return lista;
	}

}
