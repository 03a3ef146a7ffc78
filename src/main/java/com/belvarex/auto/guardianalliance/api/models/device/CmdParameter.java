/*
 * Either constructor leaves timeout at 0 until setTimeout runs, and only the map constructor sets
 * params.
 */
package com.belvarex.auto.guardianalliance.api.models.device;

import com.belvarex.auto.guardianalliance.api.models.BaseModel;

import java.util.Map;

/**
 * Body of a device command: its arguments and how long the server may wait for the device. The
 * command name itself travels in the path, for example {"params": {"type": "A"}, "timeout": 10000}.
 */
public class CmdParameter extends BaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * The command's arguments; null (left out of the JSON) for a command without any.
     */
    private Map<String, Object> params;
    /**
     * Milliseconds; 0 leaves the wait to the server.
     */
    private int timeout;

    public CmdParameter() {
    }

    public CmdParameter(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Whole milliseconds in an int, so 10000 waits ten seconds.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
