package kr.co.namee.permissiongen;

/** Stand-in for PermissionGen under its renamed name `d` (library not served): the same class, called as d.a(...). */
public class d extends PermissionGen {

    private d() {
        super(null);
    }
}
