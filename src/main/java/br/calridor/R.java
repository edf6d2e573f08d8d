package br.calridor;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_bg = 2131034174;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_fg = 2131165292;

        public static int ic_stat = 2131165293;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131492864;
    }

    public static final class raw {
        private raw() {}

        public static int aviao = 2131558400;
    }

    public static final class string {
        private string() {}

        public static int leitor_desc = 2131623982;

        public static int leitor_nome = 2131623983;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 2131820544;

        public static int leitor_config = 2131820545;
    }
}
