/*
 * Turns text keys into Android drawables for country flags, discipline tags, discipline icons in
 * pressed and unpressed states, and race images. Each public method builds its own static HashMap
 * of resource ids the first time it runs, then keeps it for the life of the class, so later calls
 * only do a lookup and a Resources.getDrawable call. The discipline lookups share one set of name
 * constants and fall back to the "Other Event" image when a name has no entry. Flag lookups
 * instead return null for unknown codes. getRaceIcon first matches the race's ids against the
 * championship and discipline lists held by SplashScreenActivity, then prefers a championship
 * image over a discipline image.
 */
package com.jaltaren.moveo.calendar.utils.images;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.SplashScreenActivity;
import com.parse.ParseObject;

import java.util.HashMap;

/**
 * All the entire app icon handler.
 * 
 */
public class IconHandler {


	// Banderitas
	private static HashMap<String, Integer> banderitaMap;
	
	/**
	 * Returns the flag drawable for a three-letter country code, or null when the code is null or
	 * not in the table. The table is built on the first call, whichever context is passed, and
	 * every later call reuses it, so the context only affects how the chosen resource id is
	 * loaded.
	 */
	public static Drawable getBanderita(Context context, String countryISO){
		// Lazy build: the map stays null until the first flag request, then holds every entry
		// below for all later calls.
		if(banderitaMap==null){
			banderitaMap = new HashMap<String, Integer>();
			  // Keys are upper-case three-letter strings and values are drawable resource ids.
			  // HashMap lookup is an exact, case-sensitive match, so "ESP" finds flag_es but "esp"
			  // or "ES" finds nothing. If the same key were put twice, the later put would replace
			  // the earlier id.
			  banderitaMap.put("AFG",R.drawable.flag_af);
			  banderitaMap.put("ALA",R.drawable.flag_ax);
			  banderitaMap.put("ALB",R.drawable.flag_al);
			  banderitaMap.put("DEU",R.drawable.flag_de);
			  banderitaMap.put("AND",R.drawable.flag_ad);
			  banderitaMap.put("AGO",R.drawable.flag_ao);
			  banderitaMap.put("AIA",R.drawable.flag_ai);
			  banderitaMap.put("ATG",R.drawable.flag_ag);
			  banderitaMap.put("ANT",R.drawable.flag_an);
			  banderitaMap.put("SAU",R.drawable.flag_sa);
			  banderitaMap.put("DZA",R.drawable.flag_dz);
			  banderitaMap.put("ARG",R.drawable.flag_ar);
			  banderitaMap.put("ARM",R.drawable.flag_am);
			  banderitaMap.put("ABW",R.drawable.flag_aw);
			  banderitaMap.put("AUS",R.drawable.flag_au);
			  banderitaMap.put("AUT",R.drawable.flag_at);
			  banderitaMap.put("AZE",R.drawable.flag_az);
			  banderitaMap.put("BHS",R.drawable.flag_bs);
			  banderitaMap.put("BHR",R.drawable.flag_bh);
			  banderitaMap.put("BGD",R.drawable.flag_bd);
			  banderitaMap.put("BRB",R.drawable.flag_bb);
			  banderitaMap.put("BEL",R.drawable.flag_be);
			  banderitaMap.put("BLZ",R.drawable.flag_bz);
			  banderitaMap.put("BEN",R.drawable.flag_bj);
			  banderitaMap.put("BMU",R.drawable.flag_bm);
			  banderitaMap.put("BLR",R.drawable.flag_by);
			  banderitaMap.put("MMR",R.drawable.flag_mm);
			  banderitaMap.put("BOL",R.drawable.flag_bo);
			  banderitaMap.put("BIH",R.drawable.flag_ba);
			  banderitaMap.put("BWA",R.drawable.flag_bw);
			  banderitaMap.put("BVT",R.drawable.flag_bv);
			  banderitaMap.put("BRA",R.drawable.flag_br);
			  banderitaMap.put("BRN",R.drawable.flag_bn);
			  banderitaMap.put("BGR",R.drawable.flag_bg);
			  banderitaMap.put("BFA",R.drawable.flag_bf);
			  banderitaMap.put("BDI",R.drawable.flag_bi);
			  banderitaMap.put("BTN",R.drawable.flag_bt);
			  banderitaMap.put("CPV",R.drawable.flag_cv);
			  banderitaMap.put("CYM",R.drawable.flag_ky);
			  banderitaMap.put("KHM",R.drawable.flag_kh);
			  banderitaMap.put("CMR",R.drawable.flag_cm);
			  banderitaMap.put("CAN",R.drawable.flag_ca);
			  banderitaMap.put("CAF",R.drawable.flag_cf);
			  banderitaMap.put("TCD",R.drawable.flag_td);
			  banderitaMap.put("CZE",R.drawable.flag_cz);
			  banderitaMap.put("CHL",R.drawable.flag_cl);
			  banderitaMap.put("CHN",R.drawable.flag_cn);
			  banderitaMap.put("CYP",R.drawable.flag_cy);
			  banderitaMap.put("CCK",R.drawable.flag_cc);
			  banderitaMap.put("COL",R.drawable.flag_co);
			  banderitaMap.put("COM",R.drawable.flag_km);
			  banderitaMap.put("COG",R.drawable.flag_cg);
			  banderitaMap.put("COD",R.drawable.flag_cd);
			  banderitaMap.put("COK",R.drawable.flag_ck);
			  banderitaMap.put("PRK",R.drawable.flag_kp);
			  banderitaMap.put("KOR",R.drawable.flag_kr);
			  banderitaMap.put("CIV",R.drawable.flag_ci);
			  banderitaMap.put("CRI",R.drawable.flag_cr);
			  banderitaMap.put("HRV",R.drawable.flag_hr);
			  banderitaMap.put("CUW",R.drawable.flag_cw);
			  banderitaMap.put("CUB",R.drawable.flag_cu);
			  banderitaMap.put("DNK",R.drawable.flag_dk);
			  banderitaMap.put("DMA",R.drawable.flag_dm);
			  banderitaMap.put("DOM",R.drawable.flag_do);
			  banderitaMap.put("ECU",R.drawable.flag_ec);
			  banderitaMap.put("EGY",R.drawable.flag_eg);
			  banderitaMap.put("SLV",R.drawable.flag_sv);
			  banderitaMap.put("ARE",R.drawable.flag_ae);
			  banderitaMap.put("ERI",R.drawable.flag_er);
			  banderitaMap.put("SVK",R.drawable.flag_sk);
			  banderitaMap.put("SVN",R.drawable.flag_si);
			  banderitaMap.put("ESP",R.drawable.flag_es);
			  banderitaMap.put("USA",R.drawable.flag_us);
			  banderitaMap.put("EST",R.drawable.flag_ee);
			  banderitaMap.put("ETH",R.drawable.flag_et);
			  banderitaMap.put("FRO",R.drawable.flag_fo);
			  banderitaMap.put("PHL",R.drawable.flag_ph);
			  banderitaMap.put("FIN",R.drawable.flag_fi);
			  banderitaMap.put("FJI",R.drawable.flag_fj);
			  banderitaMap.put("FRA",R.drawable.flag_fr);
			  banderitaMap.put("GAB",R.drawable.flag_ga);
			  banderitaMap.put("GMB",R.drawable.flag_gm);
			  banderitaMap.put("GEO",R.drawable.flag_ge);
			  banderitaMap.put("SGS",R.drawable.flag_gs);
			  banderitaMap.put("GHA",R.drawable.flag_gh);
			  banderitaMap.put("GIB",R.drawable.flag_gi);
			  banderitaMap.put("GRD",R.drawable.flag_gd);
			  banderitaMap.put("GRC",R.drawable.flag_gr);
			  banderitaMap.put("GRL",R.drawable.flag_gl);
			  banderitaMap.put("GLP",R.drawable.flag_gp);
			  banderitaMap.put("GUM",R.drawable.flag_gu);
			  banderitaMap.put("GTM",R.drawable.flag_gt);
			  banderitaMap.put("GUF",R.drawable.flag_gf);
			  banderitaMap.put("GGY",R.drawable.flag_gg);
			  banderitaMap.put("GIN",R.drawable.flag_gn);
			  banderitaMap.put("GNQ",R.drawable.flag_gq);
			  banderitaMap.put("GNB",R.drawable.flag_gw);
			  banderitaMap.put("GUY",R.drawable.flag_gy);
			  banderitaMap.put("HTI",R.drawable.flag_ht);
			  banderitaMap.put("HMD",R.drawable.flag_hm);
			  banderitaMap.put("HND",R.drawable.flag_hn);
			  banderitaMap.put("HKG",R.drawable.flag_hk);
			  banderitaMap.put("HUN",R.drawable.flag_hu);
			  banderitaMap.put("IND",R.drawable.flag_in);
			  banderitaMap.put("IDN",R.drawable.flag_id);
			  banderitaMap.put("IRN",R.drawable.flag_ir);
			  banderitaMap.put("IRQ",R.drawable.flag_iq);
			  banderitaMap.put("IRL",R.drawable.flag_ie);
			  banderitaMap.put("ISL",R.drawable.flag_is);
			  banderitaMap.put("ISR",R.drawable.flag_il);
			  banderitaMap.put("ITA",R.drawable.flag_it);
			  banderitaMap.put("JAM",R.drawable.flag_jm);
			  banderitaMap.put("JPN",R.drawable.flag_jp);
			  banderitaMap.put("JEY",R.drawable.flag_je);
			  banderitaMap.put("JOR",R.drawable.flag_jo);
			  banderitaMap.put("KAZ",R.drawable.flag_kz);
			  banderitaMap.put("KEN",R.drawable.flag_ke);
			  banderitaMap.put("KGZ",R.drawable.flag_kg);
			  banderitaMap.put("KIR",R.drawable.flag_ki);
			  banderitaMap.put("KWT",R.drawable.flag_kw);
			  banderitaMap.put("LAO",R.drawable.flag_la);
			  banderitaMap.put("LSO",R.drawable.flag_ls);
			  banderitaMap.put("LVA",R.drawable.flag_lv);
			  banderitaMap.put("LBN",R.drawable.flag_lb);
			  banderitaMap.put("LBR",R.drawable.flag_lr);
			  banderitaMap.put("LBY",R.drawable.flag_ly);
			  banderitaMap.put("LIE",R.drawable.flag_li);
			  banderitaMap.put("LTU",R.drawable.flag_lt);
			  banderitaMap.put("LUX",R.drawable.flag_lu);
			  banderitaMap.put("MAC",R.drawable.flag_mo);
			  banderitaMap.put("MKD",R.drawable.flag_mk);
			  banderitaMap.put("MDG",R.drawable.flag_mg);
			  banderitaMap.put("MYS",R.drawable.flag_my);
			  banderitaMap.put("MWI",R.drawable.flag_mw);
			  banderitaMap.put("MDV",R.drawable.flag_mv);
			  banderitaMap.put("MLI",R.drawable.flag_ml);
			  banderitaMap.put("MLT",R.drawable.flag_mt);
			  banderitaMap.put("FLK",R.drawable.flag_fk);
			  banderitaMap.put("IMN",R.drawable.flag_im);
			  banderitaMap.put("MNP",R.drawable.flag_mp);
			  banderitaMap.put("MAR",R.drawable.flag_ma);
			  banderitaMap.put("MHL",R.drawable.flag_mh);
			  banderitaMap.put("MTQ",R.drawable.flag_mq);
			  banderitaMap.put("MUS",R.drawable.flag_mu);
			  banderitaMap.put("MRT",R.drawable.flag_mr);
			  banderitaMap.put("MYT",R.drawable.flag_yt);
			  banderitaMap.put("MEX",R.drawable.flag_mx);
			  banderitaMap.put("FSM",R.drawable.flag_fm);
			  banderitaMap.put("MDA",R.drawable.flag_md);
			  banderitaMap.put("MCO",R.drawable.flag_mc);
			  banderitaMap.put("MNG",R.drawable.flag_mn);
			  banderitaMap.put("MNE",R.drawable.flag_me);
			  banderitaMap.put("MSR",R.drawable.flag_ms);
			  banderitaMap.put("MOZ",R.drawable.flag_mz);
			  banderitaMap.put("NAM",R.drawable.flag_na);
			  banderitaMap.put("NRU",R.drawable.flag_nr);
			  banderitaMap.put("CXR",R.drawable.flag_cx);
			  banderitaMap.put("NPL",R.drawable.flag_np);
			  banderitaMap.put("NIC",R.drawable.flag_ni);
			  banderitaMap.put("NER",R.drawable.flag_ne);
			  banderitaMap.put("NGA",R.drawable.flag_ng);
			  banderitaMap.put("NIU",R.drawable.flag_nu);
			  banderitaMap.put("NFK",R.drawable.flag_nf);
			  banderitaMap.put("NOR",R.drawable.flag_no);
			  banderitaMap.put("NCL",R.drawable.flag_nc);
			  banderitaMap.put("NZL",R.drawable.flag_nz);
			  banderitaMap.put("OMN",R.drawable.flag_om);
			  banderitaMap.put("NLD",R.drawable.flag_nl);
			  banderitaMap.put("PAK",R.drawable.flag_pk);
			  banderitaMap.put("PLW",R.drawable.flag_pw);
			  banderitaMap.put("PSE",R.drawable.flag_ps);
			  banderitaMap.put("PAN",R.drawable.flag_pa);
			  banderitaMap.put("PNG",R.drawable.flag_pg);
			  banderitaMap.put("PRY",R.drawable.flag_py);
			  banderitaMap.put("PER",R.drawable.flag_pe);
			  banderitaMap.put("PCN",R.drawable.flag_pn);
			  banderitaMap.put("PYF",R.drawable.flag_pf);
			  banderitaMap.put("POL",R.drawable.flag_pl);
			  banderitaMap.put("PRT",R.drawable.flag_pt);
			  banderitaMap.put("PRI",R.drawable.flag_pr);
			  banderitaMap.put("QAT",R.drawable.flag_qa);
			  banderitaMap.put("GBR",R.drawable.flag_gb);
			  banderitaMap.put("REU",R.drawable.flag_re);
			  banderitaMap.put("RWA",R.drawable.flag_rw);
			  banderitaMap.put("ROU",R.drawable.flag_ro);
			  banderitaMap.put("RUS",R.drawable.flag_ru);
			  banderitaMap.put("ESH",R.drawable.flag_eh);
			  banderitaMap.put("SLB",R.drawable.flag_sb);
			  banderitaMap.put("WSM",R.drawable.flag_ws);
			  banderitaMap.put("ASM",R.drawable.flag_as);
			  banderitaMap.put("BLM",R.drawable.flag_bl);
			  banderitaMap.put("KNA",R.drawable.flag_kn);
			  banderitaMap.put("SMR",R.drawable.flag_sm);
			  banderitaMap.put("MAF",R.drawable.flag_mf);
			  banderitaMap.put("SPM",R.drawable.flag_pm);
			  banderitaMap.put("VCT",R.drawable.flag_vc);
			  banderitaMap.put("SHN",R.drawable.flag_sh);
			  banderitaMap.put("LCA",R.drawable.flag_lc);
			  banderitaMap.put("STP",R.drawable.flag_st);
			  banderitaMap.put("SEN",R.drawable.flag_sn);
			  banderitaMap.put("SRB",R.drawable.flag_rs);
			  banderitaMap.put("SYC",R.drawable.flag_sc);
			  banderitaMap.put("SLE",R.drawable.flag_sl);
			  banderitaMap.put("SGP",R.drawable.flag_sg);
			  banderitaMap.put("SYR",R.drawable.flag_sy);
			  banderitaMap.put("SOM",R.drawable.flag_so);
			  banderitaMap.put("LKA",R.drawable.flag_lk);
			  banderitaMap.put("SWZ",R.drawable.flag_sz);
			  banderitaMap.put("ZAF",R.drawable.flag_za);
			  banderitaMap.put("SDN",R.drawable.flag_sd);
			  banderitaMap.put("SSD",R.drawable.flag_ss);
			  banderitaMap.put("SWE",R.drawable.flag_se);
			  banderitaMap.put("CHE",R.drawable.flag_ch);
			  banderitaMap.put("SUR",R.drawable.flag_sr);
			  banderitaMap.put("SJM",R.drawable.flag_sj);
			  banderitaMap.put("THA",R.drawable.flag_th);
			  banderitaMap.put("TWN",R.drawable.flag_tw);
			  banderitaMap.put("TZA",R.drawable.flag_tz);
			  banderitaMap.put("TJK",R.drawable.flag_tj);
			  banderitaMap.put("IOT",R.drawable.flag_io);
			  banderitaMap.put("ATF",R.drawable.flag_tf);
			  banderitaMap.put("TLS",R.drawable.flag_tl);
			  banderitaMap.put("TGO",R.drawable.flag_tg);
			  banderitaMap.put("TKL",R.drawable.flag_tk);
			  banderitaMap.put("TON",R.drawable.flag_to);
			  banderitaMap.put("TTO",R.drawable.flag_tt);
			  banderitaMap.put("TUN",R.drawable.flag_tn);
			  banderitaMap.put("TCA",R.drawable.flag_tc);
			  banderitaMap.put("TKM",R.drawable.flag_tm);
			  banderitaMap.put("TUR",R.drawable.flag_tr);
			  banderitaMap.put("TUV",R.drawable.flag_tv);
			  banderitaMap.put("UKR",R.drawable.flag_ua);
			  banderitaMap.put("UGA",R.drawable.flag_ug);
			  banderitaMap.put("URY",R.drawable.flag_uy);
			  banderitaMap.put("UZB",R.drawable.flag_uz);
			  banderitaMap.put("VUT",R.drawable.flag_vu);
			  banderitaMap.put("VAT",R.drawable.flag_va);
			  banderitaMap.put("VEN",R.drawable.flag_ve);
			  banderitaMap.put("VNM",R.drawable.flag_vn);
			  banderitaMap.put("VGB",R.drawable.flag_vg);
			  banderitaMap.put("VIR",R.drawable.flag_vi);
			  banderitaMap.put("WLF",R.drawable.flag_wf);
			  banderitaMap.put("YEM",R.drawable.flag_ye);
			  banderitaMap.put("DJI",R.drawable.flag_dj);
			  banderitaMap.put("ZMB",R.drawable.flag_zm);
			  banderitaMap.put("ZWE",R.drawable.flag_zw);

		}
		// Reads the map twice, once to test for an entry and once to load it. Traced: "FRA" has an
		// entry, so flag_fr is loaded; "XYZ" has none, so the method returns null; a null code
		// stops at the first test. Unlike the discipline methods below there is no default image,
		// so callers must handle null.
		if(countryISO!=null && banderitaMap.get(countryISO) != null) {
			// The stored Integer is unboxed to the int resource id that Resources.getDrawable
			// expects, and a new Drawable is loaded from resources on each call.
			return context.getResources().getDrawable(banderitaMap.get(countryISO));	
		} else {
			return null;
		}
		
		
	}
	
	/**
	 * Discipline name to tag drawable id. It stays null until getDisciplineTag first runs and is
	 * read only there.
	 */
	private static HashMap<String, Integer> tagMap;

	// DISCIPLINES ID
	private static final String DISCIPLINE_BIKE_EVENT = "Bike Event";
	/**
	 * These strings are the keys for all four discipline maps in this class. getRaceIcon compares
	 * them with the "nombre" field of discipline records, so a match needs the exact same
	 * spelling, case, spaces and hyphens. For example "MTB-DH" matches but "MTB DH" does not.
	 */
	private static final String DISCIPLINE_BMX = "BMX";
	private static final String DISCIPLINE_ENDURO = "Enduro";
	private static final String DISCIPLINE_FREESTYLE = "Freestyle";
	private static final String DISCIPLINE_MOTOCROSS = "Motocross";
	private static final String DISCIPLINE_MOTORBIKE_RALLY = "Motorbike Rally";
	private static final String DISCIPLINE_MOTO_GP = "MotoGP";
	private static final String DISCIPLINE_MTB_4X = "MTB-4X";
	private static final String DISCIPLINE_MTB_DH = "MTB-DH";
	private static final String DISCIPLINE_MTB_ENDURO = "MTB-Enduro";
	/**
	 * Every discipline lookup falls back to this key. Each discipline map must keep an entry for
	 * it. Otherwise the fallback get returns null and unboxing it for getDrawable throws a
	 * NullPointerException.
	 */
	private static final String DISCIPLINE_OTHER_EVENT = "Other Event";
	private static final String DISCIPLINE_QUAD_CROSS = "Quad-Cross";
	private static final String DISCIPLINE_SUPERBIKE = "Superbike";
	private static final String DISCIPLINE_SUPERCROSS = "Supercross";
	private static final String DISCIPLINE_SUPERMOTO = "Supermoto";
	private static final String DISCIPLINE_TRIAL = "Trial";
	private static final String DISCIPLINE_URBAN_DH = "Urban-DH";
	private static final String DISCIPLINE_XC_RALLIES = "XC Rallies";
	
	
	/**
	 * Gets a drawable image, relative to the discipline, for tags.
	 * 
	 * @param context to get the res.
	 * @param disciplineName
	 * @return a drawable image
	 */
	public static Drawable getDisciplineTag(Context context, String disciplineName){
		
		// Builds all 18 tag entries on the first call and keeps them for every later call.
		if(tagMap==null){
			tagMap = new HashMap<String, Integer>();
			tagMap.put(DISCIPLINE_BIKE_EVENT, R.drawable.tag_bike_event);
			tagMap.put(DISCIPLINE_BMX, R.drawable.tag_bmx);
			tagMap.put(DISCIPLINE_ENDURO, R.drawable.tag_enduro);
			tagMap.put(DISCIPLINE_FREESTYLE, R.drawable.tag_freestyle);
			tagMap.put(DISCIPLINE_MOTORBIKE_RALLY, R.drawable.tag_mc_rally);
			tagMap.put(DISCIPLINE_MOTO_GP, R.drawable.tag_moto_gp);
			tagMap.put(DISCIPLINE_MOTOCROSS, R.drawable.tag_motocross);
			tagMap.put(DISCIPLINE_MTB_4X, R.drawable.tag_mtb_4x);
			tagMap.put(DISCIPLINE_MTB_DH, R.drawable.tag_mtb_dh);
			tagMap.put(DISCIPLINE_MTB_ENDURO, R.drawable.tag_mtb_enduro);
			tagMap.put(DISCIPLINE_OTHER_EVENT, R.drawable.tag_other_event);
			tagMap.put(DISCIPLINE_QUAD_CROSS, R.drawable.tag_quad_cross);
			tagMap.put(DISCIPLINE_SUPERBIKE, R.drawable.tag_superbike);
			tagMap.put(DISCIPLINE_SUPERCROSS, R.drawable.tag_supercross);
			tagMap.put(DISCIPLINE_SUPERMOTO, R.drawable.tag_supermoto);
			tagMap.put(DISCIPLINE_TRIAL, R.drawable.tag_trial);
			tagMap.put(DISCIPLINE_URBAN_DH, R.drawable.tag_urban_dh);
			tagMap.put(DISCIPLINE_XC_RALLIES, R.drawable.tag_xc_rallies);
		}
		
		// A name with no entry, null included, gets null back from HashMap.get, so control falls
		// through to the default below. Traced: "Trial" loads tag_trial; "Rallycross" has no key
		// and loads tag_other_event. So this method never returns null for an unknown name.
		if(tagMap.get(disciplineName) != null){
			return context.getResources().getDrawable(tagMap.get(disciplineName));
		}
		
		// Default
		return context.getResources().getDrawable(tagMap.get(DISCIPLINE_OTHER_EVENT));
	}
	
	// Disciplines icons.
	private static HashMap<String, Integer> pressedIconMap;
	/**
	 * Unpressed discipline icons, filled in the same block as pressedIconMap. Both maps are only
	 * read after that block has run.
	 */
	private static HashMap<String, Integer> notPressedIconMap;
	
	/**
	 * Gets a specific image relative to a discipline, according to pressed if the item is selected.
	 * 
	 * @param context activity context to get the resources
	 * @param disciplineName discipline
	 * @param isPressed is selected
	 * @return drawable image
	 */
	public static Drawable getDisciplineIcon(Context context, String disciplineName, boolean isPressed){

		// Only pressedIconMap is tested, because both maps are created and filled together in this
		// block. After the first call both are non-null.
		if(pressedIconMap==null){
			pressedIconMap = new HashMap<String, Integer>();
			notPressedIconMap = new HashMap<String, Integer>();
			pressedIconMap.put(DISCIPLINE_BIKE_EVENT, R.drawable.disciplina_icon_bike_event_pressed);
			pressedIconMap.put(DISCIPLINE_BMX, R.drawable.disciplina_icon_bmx_pressed);
			pressedIconMap.put(DISCIPLINE_ENDURO, R.drawable.disciplina_icon_enduro_pressed);
			pressedIconMap.put(DISCIPLINE_FREESTYLE, R.drawable.disciplina_icon_freestyle_pressed);
			pressedIconMap.put(DISCIPLINE_MOTO_GP, R.drawable.disciplina_icon_moto_gp_pressed);
			pressedIconMap.put(DISCIPLINE_MOTOCROSS, R.drawable.disciplina_icon_motocross_pressed);
			pressedIconMap.put(DISCIPLINE_MOTORBIKE_RALLY, R.drawable.disciplina_icon_mc_rally_pressed);
			pressedIconMap.put(DISCIPLINE_MTB_4X, R.drawable.disciplina_icon_mtb_4x_pressed);
			pressedIconMap.put(DISCIPLINE_MTB_DH, R.drawable.disciplina_icon_mtb_dh_pressed);
			pressedIconMap.put(DISCIPLINE_MTB_ENDURO, R.drawable.disciplina_icon_mtb_enduro_pressed);
			pressedIconMap.put(DISCIPLINE_OTHER_EVENT, R.drawable.disciplina_icon_other_event_pressed);
			pressedIconMap.put(DISCIPLINE_QUAD_CROSS, R.drawable.disciplina_icon_quad_cross_pressed);
			pressedIconMap.put(DISCIPLINE_SUPERBIKE, R.drawable.disciplina_icon_superbike_pressed);
			pressedIconMap.put(DISCIPLINE_SUPERCROSS, R.drawable.disciplina_icon_supercross_pressed);
			// The pressed entry for Supermoto points to a resource whose name ends in "_selected"
			// rather than "_pressed". Renaming either resource means updating this line by hand.
			pressedIconMap.put(DISCIPLINE_SUPERMOTO, R.drawable.disciplina_icon_supermoto_selected);
			pressedIconMap.put(DISCIPLINE_TRIAL, R.drawable.disciplina_icon_trial_pressed);
			pressedIconMap.put(DISCIPLINE_URBAN_DH, R.drawable.disciplina_icon_urban_dh_pressed);
			pressedIconMap.put(DISCIPLINE_XC_RALLIES, R.drawable.disciplina_icon_xc_rallies_pressed);
			
			// The unpressed map holds the same 18 keys as the pressed map, so both branches below
			// resolve the same set of names.
			notPressedIconMap.put(DISCIPLINE_BIKE_EVENT, R.drawable.disciplina_icon_bike_event);
			notPressedIconMap.put(DISCIPLINE_BMX, R.drawable.disciplina_icon_bmx);
			notPressedIconMap.put(DISCIPLINE_ENDURO, R.drawable.disciplina_icon_enduro);
			notPressedIconMap.put(DISCIPLINE_FREESTYLE, R.drawable.disciplina_icon_freestyle);
			notPressedIconMap.put(DISCIPLINE_MOTO_GP, R.drawable.disciplina_icon_moto_gp);
			notPressedIconMap.put(DISCIPLINE_MOTOCROSS, R.drawable.disciplina_icon_motocross);
			notPressedIconMap.put(DISCIPLINE_MOTORBIKE_RALLY, R.drawable.disciplina_icon_mc_rally);
			notPressedIconMap.put(DISCIPLINE_MTB_4X, R.drawable.disciplina_icon_mtb_4x);
			notPressedIconMap.put(DISCIPLINE_MTB_DH, R.drawable.disciplina_icon_mtb_dh);
			notPressedIconMap.put(DISCIPLINE_MTB_ENDURO, R.drawable.disciplina_icon_mtb_enduro);
			notPressedIconMap.put(DISCIPLINE_OTHER_EVENT, R.drawable.disciplina_icon_other_event);
			notPressedIconMap.put(DISCIPLINE_QUAD_CROSS, R.drawable.disciplina_icon_quad_cross);
			notPressedIconMap.put(DISCIPLINE_SUPERBIKE, R.drawable.disciplina_icon_superbike);
			notPressedIconMap.put(DISCIPLINE_SUPERCROSS, R.drawable.disciplina_icon_supercross);
			notPressedIconMap.put(DISCIPLINE_SUPERMOTO, R.drawable.disciplina_icon_supermoto);
			notPressedIconMap.put(DISCIPLINE_TRIAL, R.drawable.disciplina_icon_trial);
			notPressedIconMap.put(DISCIPLINE_URBAN_DH, R.drawable.disciplina_icon_urban_dh);
			notPressedIconMap.put(DISCIPLINE_XC_RALLIES, R.drawable.disciplina_icon_xc_rallies);
		}
		
		// isPressed picks the map, and each branch then falls back to that map's Other Event image
		// for unknown names. Traced: ("BMX", true) loads disciplina_icon_bmx_pressed; ("BMX",
		// false) loads disciplina_icon_bmx; ("Karting", false) loads disciplina_icon_other_event.
		if(isPressed){
			return (pressedIconMap.get(disciplineName)==null)  ? 
					context.getResources().getDrawable(pressedIconMap.get(DISCIPLINE_OTHER_EVENT))
				: context.getResources().getDrawable(pressedIconMap.get(disciplineName));
		}else{
			// Mirrors the pressed branch on the unpressed map. Both branches always load some
			// drawable as long as the Other Event entries are present.
			return (notPressedIconMap.get(disciplineName)==null)  ? 
					context.getResources().getDrawable(notPressedIconMap.get(DISCIPLINE_OTHER_EVENT))
				: context.getResources().getDrawable(notPressedIconMap.get(disciplineName));
		}
		
		
	}
	
	// Champ image
	private static HashMap<String, Integer> champMap;
	// Discipline image
	private static HashMap<String, Integer> disciplineMap;
	
	/**
	 * Gets an image for the race. If it has championship, the championship image.
	 * Otherwise, the discipline image.
	 * If the model have not discipline... The other event image...
	 *
	 *@param context Application context
	 *@param carrera Race information
	 *@return drawable image
	 */
	public static final Drawable getRaceIcon(Context context, ParseObject carrera){
		// Stays null when no championship's objectId equals the race's "campeonatoId". The try
		// block below relies on that null to skip to the discipline image.
		ParseObject champ = null;
		// Stays null when no discipline matches "disciplinaId". In that case the discipline branch
		// below throws inside the try block and the method returns the default image.
		ParseObject disciplina = null;
		
		// Linear scan over every loaded championship. There is no break, so if two records share
		// an id the last one wins. If the race has no "campeonatoId", equals(null) is false for
		// every item and champ stays null. These loops run before and outside the try block, so
		// the SplashScreenActivity lists must already be available when this method is called.
		for(ParseObject champItem : SplashScreenActivity.getAllChampionships()){
			if(champItem.getObjectId().equals(carrera.getString("campeonatoId")))
				champ = champItem;
		}
		// Same scan for the discipline record, matched by "disciplinaId". The cost is proportional
		// to the number of disciplines on every call, since the match is not cached.
		for(ParseObject disciplinaItem : SplashScreenActivity.getAllDisciplines()){
			if(disciplinaItem.getObjectId().equals(carrera.getString("disciplinaId")))
				disciplina = disciplinaItem;
		}

		// disciplineMap alone guards the lazy build because champMap is created and filled in the
		// same block. Both are therefore non-null after the first call.
		if(disciplineMap==null){
			disciplineMap = new HashMap<String, Integer>();
			champMap = new HashMap<String, Integer>();
			
			// Discipline image ids, keyed by the shared discipline names. They are used when the
			// race has no championship image, and the Other Event entry is the final default.
			disciplineMap.put(DISCIPLINE_BIKE_EVENT, R.drawable.champ_bike_event);
			disciplineMap.put(DISCIPLINE_BMX, R.drawable.champ_bmx);
			disciplineMap.put(DISCIPLINE_ENDURO, R.drawable.champ_enduro);
			disciplineMap.put(DISCIPLINE_FREESTYLE, R.drawable.champ_freestyle);
			disciplineMap.put(DISCIPLINE_MOTO_GP, R.drawable.champ_moto_gp);
			disciplineMap.put(DISCIPLINE_MOTOCROSS, R.drawable.champ_motocross);
			disciplineMap.put(DISCIPLINE_MOTORBIKE_RALLY, R.drawable.champ_motorbike_rally);
			disciplineMap.put(DISCIPLINE_MTB_4X, R.drawable.champ_mtb_4x);
			disciplineMap.put(DISCIPLINE_MTB_DH, R.drawable.champ_mtb_dh);
			disciplineMap.put(DISCIPLINE_MTB_ENDURO, R.drawable.champ_mtb_enduro);
			disciplineMap.put(DISCIPLINE_OTHER_EVENT, R.drawable.champ_other_event);
			disciplineMap.put(DISCIPLINE_SUPERBIKE, R.drawable.champ_superbike);
			disciplineMap.put(DISCIPLINE_SUPERCROSS, R.drawable.champ_supercross);
			disciplineMap.put(DISCIPLINE_SUPERMOTO, R.drawable.champ_supermoto);
			disciplineMap.put(DISCIPLINE_TRIAL, R.drawable.champ_trial);
			disciplineMap.put(DISCIPLINE_QUAD_CROSS, R.drawable.champ_quad_cross);
			disciplineMap.put(DISCIPLINE_URBAN_DH, R.drawable.champ_urban_dh);
			disciplineMap.put(DISCIPLINE_XC_RALLIES, R.drawable.champ_xc_rallies);
			
			// Champ images
			champMap.put("4X Pro Tour", R.drawable.champ_4x_pro_tour);
			// Championship image ids, keyed by the exact championship display names read from the
			// record's "nombre" field. Some keys carry a year or an abbreviation, so a record
			// whose name differs in any character misses this map. That race then gets its
			// discipline image instead.
			champMap.put("Dakar", R.drawable.champ_dakar);
			champMap.put("Enduro World Series",R.drawable.champ_enduro_world_series);
			champMap.put("FIM World Championship",R.drawable.champ_fim_motocross_wc);
			champMap.put("Maxxis World Championship",R.drawable.champ_maxxis_wc);
			champMap.put("Monster Energy AMA Supercross",R.drawable.champ_monster_energy_ama_supercross);
			champMap.put("Pingüinos 2013",R.drawable.champ_pinguinos);
			champMap.put("World Championship",R.drawable.champ_moto_gp_wc);
			champMap.put("World Championship WSBK",R.drawable.champ_sbk_superbike);
			champMap.put("X Fighters",R.drawable.champ_red_bull_x_fighters);
			champMap.put("British Superbikes",R.drawable.champ_british_superbikes);
			champMap.put("UCI World Cup",R.drawable.champ_uci_world_cup);
			champMap.put("Lucas Oil Pro Motocross Champ.",R.drawable.champ_lucas_oil_motocross);
			champMap.put("iXS European Downhill Cup",R.drawable.champ_ixs_downhill);
			champMap.put("FIM S1 SupeMoto World Championship",R.drawable.champ_wc_supermoto);
			champMap.put("FIM Trial World Championship",R.drawable.champ_trial_wc);
			champMap.put("FIM X-Trial World Championship",R.drawable.champ_xtrial_wc);
			champMap.put("Super Enduro Challenge",R.drawable.champ_super_enduro);
			champMap.put("CEV Repsol 2013",R.drawable.champ_cev_repsol);
		}
		
		// Any exception here is swallowed, for example a NullPointerException from
		// disciplina.getString when no discipline matched. Control then falls to the Other Event
		// default after the block. Traced: a race with no matching championship and no matching
		// discipline skips the champ test, throws on disciplina, and returns champ_other_event.
		try {
			// The championship image takes priority only when a championship record was found and
			// its name has an entry. A found championship with an unmapped name falls through to
			// the discipline test.
			if(champ != null && champMap.get(champ.getString("nombre"))!=null){
				return context.getResources().getDrawable(
						champMap.get(champ.getString("nombre")));
			}else if(disciplineMap.get(disciplina.getString("nombre")) != null) {
				// Reached only when the championship branch did not return. A discipline name with
				// no entry in disciplineMap skips this return and leads to the Other Event
				// default. Traced: discipline "Enduro" with no mapped championship loads
				// champ_enduro.
				return context.getResources().getDrawable(
						disciplineMap.get(disciplina.getString("nombre")));
			}
		} catch (Exception e) {
		}
		
		// Default
		return context.getResources().getDrawable(disciplineMap.get(DISCIPLINE_OTHER_EVENT));
	}
	
}
