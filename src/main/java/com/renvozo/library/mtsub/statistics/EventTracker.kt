/*
 * Reports subscription analytics events by broadcasting them as Intents through
 * LocalBroadcastManager. reportMaterialTouch stores the latest touch context in the object's
 * fields, and reportVipPayTouch resends that context under "vip_pay_touchoff". Touch events go out
 * with event type 1 after the common params are merged in. Event data, order results and pay
 * starts go out with type 3. Every path ends in sendEvent, which drops the event when no app
 * context is available.
 */
package com.renvozo.library.mtsub.statistics

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.renvozo.library.mtsub.bean.EventData
import com.renvozo.library.mtsub.facade.config.SubEnvironment

internal object EventTracker {
    /**
     * The latest touch context, written by reportMaterialTouch; before the first call these hold 0
     * and empty strings.
     */
    private var source = 0
    private var productType = 0
    private var subPeriod = 0
    private var functionId = ""
    private var location = 0
    private var modelId = ""
    private var materialId = ""
    private var touchType = 0
    private var commonParams: Map<String, String>? = null

    // Hands the event to the analytics module through a local broadcast.
    private fun sendEvent(eventId: String, eventType: Int, eventParams: HashMap<String, String>) {
        Logger2.debug("Statis", "eventSource = [1018]," + " eventId = [" + eventId + "]," + " eventType = [" + eventType + "]," + " eventParams = [" + eventParams + "]")
        val context = SubEnvironment.getAppContext()
        // Without an app context the event is logged as an error and dropped.
        if (context == null) {
            Logger2.error("Statis", null, "appContext null, eventId = [$eventId]")
            return
        }
        val intent = Intent("com.renvozo.library.analytics.ACTION_EVENT_POST")
        intent.putExtra("KEY_LOG_EVENT_SOURCE", 1018)
        intent.putExtra("KEY_LOG_EVENT_TYPE", eventType)
        intent.putExtra("KEY_LOG_EVENT_ID", eventId)
        intent.putExtra("KEY_LOG_EVENT_PARAMS", eventParams)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Common params overwrite event params that share a key; a null map adds nothing.
     */
    private fun sendWithCommonParams(eventId: String, eventParams: HashMap<String, String>) {
        val currentCommonParams = commonParams
        if (currentCommonParams != null) {
            for ((key, value) in currentCommonParams) {
                eventParams[key] = value
            }
        }
        sendEvent(eventId, 1, eventParams)
    }

    fun reportMaterialTouch(
        touchType: Int,
        materialId: String,
        modelId: String,
        location: Int,
        functionId: String,
        subPeriod: Int,
        productType: Int,
        eventId: String,
        source: Int
    ) {
        // Stored before sending so that reportVipPayTouch can replay the same context; the event
        // id itself is not stored.
        this.touchType = touchType
        this.materialId = materialId
        this.modelId = modelId
        this.location = location
        this.functionId = functionId
        this.subPeriod = subPeriod
        this.productType = productType
        this.source = source
        val extDataMap = HashMap<String, String>()
        extDataMap["touch_type"] = touchType.toString()
        extDataMap["material_id"] = materialId
        extDataMap["model_id"] = modelId
        extDataMap["location"] = location.toString()
        extDataMap["function_id"] = functionId
        extDataMap["sub_period"] = subPeriod.toString()
        extDataMap["product_type"] = productType.toString()
        extDataMap["source"] = source.toString()
        sendWithCommonParams(eventId, extDataMap)
    }

    internal fun reportVipPayTouch() {
        reportMaterialTouch(touchType, materialId, modelId, location, functionId, subPeriod, productType, "vip_pay_touchoff", source)
    }

    fun reportEventData(eventData: EventData) {
        val args = eventData.args
        args["code"] = eventData.code.toString()
        // time is the wall-clock send time in milliseconds.
        args["time"] = System.currentTimeMillis().toString()
        // Only code 1 adds error_code and message.
        if (eventData.code == 1) {
            args["error_code"] = eventData.error_code
            args["message"] = eventData.message
        }
        sendEvent(eventData.event_id, 3, args)
    }

    fun reportOrderResult(eventId: String, orderId: String, transactionType: String, purchaseResult: Int, msg: String, errorCode: Int?) {
        val args = HashMap<String, String>()
        args["orderId"] = orderId
        args["order_type"] = transactionType
        args["type"] = purchaseResult.toString()
        args["message"] = msg
        // A null errorCode leaves the key out.
        errorCode?.let { args["errorCode"] = errorCode.toString() }
        sendEvent(eventId, 3, args)
    }

    internal fun reportPayStart(orderId: String, transactionType: String) {
        val args = HashMap<String, String>()
        args["orderId"] = orderId
        args["order_type"] = transactionType
        sendEvent("mtsub_pay_start", 3, args)
    }
}
