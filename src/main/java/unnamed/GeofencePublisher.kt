/*
 * Forwards a geofence websocket response to the app-wide topic manager under the given topic name.
 */
package unnamed

import com.mivira.sdk.App
import com.mivira.sdk.bean.server.websocket.GeofenceWebSocketResp

class GeofencePublisher {
    fun publish(topicName: String, geofenceMessage: GeofenceWebSocketResp){
        App.getTopicManager().publish(topicName, geofenceMessage)
    }
}
