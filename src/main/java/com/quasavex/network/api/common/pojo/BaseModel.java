package com.quasavex.network.api.common.pojo;

import java.io.Serializable;

/**
 * Base of the objects the main API returns; they travel in intents and caches.
 */
public class BaseModel implements Serializable {
}
