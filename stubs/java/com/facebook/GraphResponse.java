// Stand-in for the Facebook SDK's GraphResponse: no Graph request is ever answered here.
package com.facebook;

public class GraphResponse {
    private GraphResponse() {
    }
}
