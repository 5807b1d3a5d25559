// Stand-in for the TOS SDK's put-object-from-file result; it is only logged.
package com.volcengine.tos.model.object;

public class PutObjectFromFileOutput {
}
