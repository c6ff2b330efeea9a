/* Stand-in for the KTPlay SDK's com.ktplay.open.KTError: the error passed to KTPlay callbacks. */
package com.ktplay.open;

public class KTError {
}
