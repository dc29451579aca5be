// Stand-in for the AwesomeValidation library (com.basgeekball.awesomevalidation), which no registry serves.
package com.basgeekball.awesomevalidation;

/** How failures are shown; BASIC sets the error on the field itself. */
public enum ValidationStyle {
    BASIC
}
