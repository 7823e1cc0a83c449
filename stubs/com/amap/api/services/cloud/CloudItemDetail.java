// Small replacement for the AMap cloud search SDK (talks to the backend replacement in
// stubs/server): the result type of a single-item lookup, which the app never starts.
package com.amap.api.services.cloud;

public class CloudItemDetail {
    CloudItemDetail() {
    }
}
