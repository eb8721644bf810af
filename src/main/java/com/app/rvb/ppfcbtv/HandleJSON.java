/*
 * Parses a JSON object from the string given at construction. Once readAndParseJSON runs, it keeps
 * the status, image URL and link URL strings for the getters.
 */
package com.app.rvb.ppfcbtv;

import org.json.JSONObject;

public class HandleJSON {
	
	private final String STATUS = "status";
	private final String IMAGE_URL = "image_url";
	private final String LINK_URL = "link_url";
	
	
	private String mInformacio = "";
	
    private String mStatus = null;
    private String mImageURL = null;
    private String mLinkURL = null;

    /**
     * Starts true and turns false only after all three keys are read. If any read throws, it stays
     * true and the fields read earlier keep their values.
     */
    public volatile boolean parsingComplete = true;

    public HandleJSON(String Informacio){
        this.mInformacio = Informacio;
    }
    
    public String getEstatus(){
        return mStatus;
    }
    
    public String getImageURL(){
        return mImageURL;
    }
    
    public String getLinkUrl(){
        return mLinkURL;
    }
    
    
    public void readAndParseJSON() {
        try {
            JSONObject reader = new JSONObject(mInformacio);
            mStatus = reader.getString(STATUS);
            mImageURL = reader.getString(IMAGE_URL);
            mLinkURL = reader.getString(LINK_URL);
            parsingComplete = false;

            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	

			
}
