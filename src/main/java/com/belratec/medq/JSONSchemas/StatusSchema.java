/*
 * Gson sets both fields by reflection, since there are no setters; a key missing from the reply
 * leaves its field null.
 */
package com.belratec.medq.JSONSchemas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson form of the common {"status": .., "message": ..} reply.
 */
public class StatusSchema {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
