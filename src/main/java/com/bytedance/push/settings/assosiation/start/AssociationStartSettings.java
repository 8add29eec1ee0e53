/*
 * Empty class with no fields, constructors or methods beyond the defaults.
 */
package com.bytedance.push.settings.assosiation.start;

public class AssociationStartSettings {

}
