/*
 * Represents one link between a language id and a guide id in the "language_to_guide" table. Its
 * static helpers build, save and delete these links for GuideTable.
 */
package pl.quanenex.szczecin.model;

import java.util.HashMap;

import pl.melteren.android.model.DatabaseRow;

public class LanguageToGuide extends DatabaseRow {

	public String language_id;
	public String guide_id;

	@Override
	public void readMap(HashMap<String, Object> properties) {
		language_id = (String) properties.get("language_id");
		guide_id = (String) properties.get("guide_id");
	}

	@Override
	public LanguageToGuideTable getTable() {
		return LanguageToGuideTable.getInstance();
	}
	

	/**
	 * Builds one "guide_id = ?" test per id, joined with OR, so the placeholders match the
	 * argument count; two ids give "guide_id = ? OR guide_id = ?".
	 */
	public static void removeLanguagesForGuide(String[] guideIds) {
		String where = "";
		String OR = " OR ";
		for (String s : guideIds) {
			where += "guide_id = ?" + OR;
		}
		where = where.substring(0, where.length() - OR.length());
		LanguageToGuideTable.getInstance().delete(where, guideIds);
	}

	public static void removeAllLanguagesToGuide() {
		LanguageToGuideTable.getInstance().deleteAll();
	}

	public static void addLanguageForGuide(String guideId, String langId) {
		prepareLanguageForGuide(guideId, langId).save();
	}
	
	/**
	 * Only builds the row; addLanguageForGuide is the caller that saves it.
	 */
	public static DatabaseRow prepareLanguageForGuide(String guideId, String langId) {
		DatabaseRow lToG = new LanguageToGuide();
		
		lToG.setValue("language_id", langId);
		lToG.setValue("guide_id", guideId);
		
		return lToG;
	}
}
