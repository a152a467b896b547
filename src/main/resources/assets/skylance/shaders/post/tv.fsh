#version 330

uniform sampler2D InSampler;

in vec2 texCoord;

out vec4 fragColor;

// Daylight camera: slightly desaturated with a little more contrast.
void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    float luminance = dot(color, vec3(0.299, 0.587, 0.114));
    vec3 graded = mix(vec3(luminance), color, 0.8);
    fragColor = vec4(clamp((graded - 0.5) * 1.1 + 0.5, 0.0, 1.0), 1.0);
}
