package com.e2g2.E2G2.model;

/**
 * One healthy-food subtype from the novelty listing. Gson fills these public fields by name from
 * the "subtypes" array; id is sent back as subtype_id.
 */
public class WTESubcategory {

    public int id;
    public String name;
    public Image image;

}
