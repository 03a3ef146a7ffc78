/*
 * Empty Serializable base that makes each API model extending it Java-serializable.
 */
package com.belvarex.auto.guardianalliance.api.models;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
