/*
 * An ActiveAndroid table row; RemoveFromBookmarks filters its deletes on the businessID column, so
 * that column name must stay as it is.
 */
package com.prinevel.beans;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/* A bookmarked business, stored locally. */
@Table(name = "BusinessResult")
public class BusinessResult extends Model implements Serializable {
    @Column(name = "businessID")
    public long businessID;

    @Column(name = "businessName")
    public String businessName;

    @Column(name = "city")
    public String city;
}
