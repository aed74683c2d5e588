/*
 * An ActiveAndroid row that also arrives inside WSRespMyReview and clsReviewDetailsResponse;
 * ReviewDetailBusinessMatcher selects rows by comparing businessID for equality.
 */
package com.prinevel.beans;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/* An appointment awaiting a review, stored locally. */
@Table(name = "ReviewDetails")
public class ReviewDetails extends Model implements Serializable {
    @Column(name = "reviewID")
    public long reviewID;

    /**
     * The only field ReviewDetailBusinessMatcher looks at.
     */
    @Column(name = "businessID")
    public long businessID;

    @Column(name = "appointmentID")
    public long appointmentID;

    @Column(name = "businessName")
    public String businessName;

    @Column(name = "serviceName")
    public String serviceName;

    @Column(name = "reviewPoint")
    public int reviewPoint;
}
