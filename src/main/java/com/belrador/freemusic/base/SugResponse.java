/*
 * Holds one page of results: a generic collection plus the next_href and query_urn strings, all of
 * them public and mutable.
 */
package com.belrador.freemusic.base;

public class SugResponse<T> {

    public T collection;
    public String next_href;
    public String query_urn;

    public SugResponse(T collection, String next_href, String query_urn) {
        this.collection = collection;
        this.next_href = next_href;
        this.query_urn = query_urn;
    }

}
