/*
 * Collects a city request (title, description, location, category and local image paths) and
 * submits it as one multipart POST to /city_requests. Text fields default to empty strings and the
 * category defaults to 0, so an untouched instance still sends every text key.
 */
package com.e2g2.E2G2.model;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Report extends APIModel {
	
    private String title = "";
    private String description = "";
	private String location = "";
	private int categoryId = 0;
    
    private ArrayList<String> images_attributes = new ArrayList<String>();

	public Response send() throws RequestUnauthorizedException, E2G2Application.LocationUnavailableException{
		
		HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("city_request[title]", this.title);
        data.put("city_request[description]", this.description);
        // The city is taken from the application singleton at send time, not from a field of this
        // object.
        data.put("city_request[city_id]", String.valueOf(E2G2Application.getInstance().getCityId()));
        data.put("city_request[city_request_category_id]",String.valueOf(categoryId));
        data.put("city_request[location]",location);
        
        
        // Each path becomes a File under its own indexed key. For example, two paths give
        // city_request[images_attributes][0][file] and city_request[images_attributes][1][file].
        // The code does not check that the files exist.
        for(int i =0;i<images_attributes.size();i++){
            String path = images_attributes.get(i);
            File fileImage = new File(path);
            data.put("city_request[images_attributes]["+i+"][file]",fileImage);
        }
        
        // Returns the raw Response without checking its status, so the caller must handle that.
        return this.postMultipart("/city_requests", data, true, false);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	
	public ArrayList<String> getImages_attributes() {
		return images_attributes;
	}
	public void setImages_attributes(ArrayList<String> images_attributes) {
		this.images_attributes = images_attributes;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

}
