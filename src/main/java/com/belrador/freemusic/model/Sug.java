package com.belrador.freemusic.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sug implements Serializable {

    /**
     * Fixed so that serialized Sug objects still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = -7849689055467108514L;

    /**
     * The query.
     */
    @SerializedName("query")
    @Expose
    private String query;
    /**
     * The output.
     */
    @SerializedName("output")
    @Expose
    private String output;


    /**
     * @return The output
     */
    public String getOutput() {
        return output;
    }

    /**
     * @param output The output
     */
    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * @param output The output
     * @return The {@link Sug}
     */
    public Sug withOutput(String output) {
        this.output = output;
        return this;
    }

    /**
     * @return The query
     */
    public String getQuery() {
        return query;
    }

    /**
     * @param query The query
     */
    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * @param query The query
     * @return The {@link Sug}
     */
    public Sug withQuery(String query) {
        this.query = query;
        return this;
    }


}
