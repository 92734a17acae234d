// Stand-in for the host program's radio access technology type: an opaque value a configuration carries.
package com.nokia.em.bts.rp.master;

public final class RatType {
}
