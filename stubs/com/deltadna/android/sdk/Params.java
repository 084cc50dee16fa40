// Stand-in for DeltaDNA's event parameters.
package com.deltadna.android.sdk;

import org.json.JSONObject;

public class Params extends JSONObject {
}
