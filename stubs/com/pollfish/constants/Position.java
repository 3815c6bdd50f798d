// Stand-in for Pollfish: where its survey indicator stands.
package com.pollfish.constants;

public enum Position {
    TOP_RIGHT
}
