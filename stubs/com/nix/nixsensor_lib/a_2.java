// Stand-in for the Nix colour sensor SDK (com.nix.nixsensor_lib), a proprietary library that no
// registry serves. The app calls only its Lab colour distance, under the SDK's own (obfuscated)
// names, which are kept because the real ones are unknown. The distance is CIE76: the Euclidean
// distance between two L*a*b* colours.
package com.nix.nixsensor_lib;

public final class a_2 {
    private a_2() {
    }

    public static double b(double[] lab1, double[] lab2) {
        double dl = lab1[0] - lab2[0];
        double da = lab1[1] - lab2[1];
        double db = lab1[2] - lab2[2];
        return Math.sqrt(dl * dl + da * da + db * db);
    }
}
