// Stand-in for the Getui push SDK's message.GTCmdMessage (not served by Maven Central): only a parameter type.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
