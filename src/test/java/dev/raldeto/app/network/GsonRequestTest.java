/*
 * Feeds GsonRequest.parseNetworkResponse two status-200 bodies that are not valid
 * GroupListResponse JSON, and passes each failed result to deliverError. It then checks that both
 * reach the error listener as ParseError.
 */
package dev.raldeto.app.network;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dev.raldeto.app.AppTestBase;
import dev.raldeto.app.model.GroupListResponse;

/** GsonRequest on a body that is not the JSON the screen expects. */
public class GsonRequestTest extends AppTestBase {

    /** An HTML page or a cut-off JSON body reaches the error listener as a ParseError, never the listener. */
    @Test
    public void nonJsonBodyIsParseError() {
        List<VolleyError> errors = new ArrayList<>();
        GsonRequest<GroupListResponse> request = new GsonRequest<>("http://127.0.0.1/api/Medicine/GetMedicineByName",
                GroupListResponse.class, response -> errors.add(null), errors::add);
        // An HTML error page and a JSON body cut off inside its Data array, covering both non-JSON
        // and truncated JSON.
        for (String body : new String[]{"<html><body>502 Bad Gateway</body></html>", "{\"StatusCode\":\"0\",\"Data\":["}) {
            Response<GroupListResponse> parsed = request.parseNetworkResponse(new NetworkResponse(200,
                    body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList()));
            assertFalse(parsed.isSuccess());
            request.deliverError(parsed.error);
        }
        assertTrue(errors.size() == 2 && errors.get(0) instanceof ParseError && errors.get(1) instanceof ParseError);
    }
}
