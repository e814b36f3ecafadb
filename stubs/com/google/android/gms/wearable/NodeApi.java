// Stand-in for Google Play services' Wearable NodeApi: the in-process data layer has one connected
// node, whose id is made up once per process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NodeApi {
    final Node node = new Node(UUID.randomUUID().toString().substring(0, 8));

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        final List<Node> nodes = Collections.singletonList(node);
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult() {
            @Override
            public List<Node> getNodes() {
                return nodes;
            }
        });
    }

    public interface GetConnectedNodesResult {
        List<Node> getNodes();
    }
}
