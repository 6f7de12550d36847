// Library internals left out of the build: these two lines of the ThemedActivity() constructor are the
// body of AppCompatActivity's own constructor, inlined by R8; they reach private AppCompat fields.
        ((h1.A_2) o.m).e("androidx:appcompat", new f.f_2(this));
        s(new f.g(this));
