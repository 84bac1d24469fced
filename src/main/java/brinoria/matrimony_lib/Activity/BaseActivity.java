/*
 * Empty abstract type with no members, so subclasses inherit nothing from it.
 */
package brinoria.matrimony_lib.Activity;

public abstract class BaseActivity {
}
