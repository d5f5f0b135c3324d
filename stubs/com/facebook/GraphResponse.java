// Stand-in for the Facebook sign-in SDK (com.facebook): the phone played here has no Facebook account; the answer of a profile request.
package com.facebook;

public class GraphResponse {
}
