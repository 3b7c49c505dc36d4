/*
 * JNIImageProCWCore stand-in: a plain replacement for the maker's native image analysis, which
 * can't be had. It implements only the native methods of com.dratavo.jniimagepro.JNIImageProCW
 * that the app calls.
 *
 * Every analysis reads the image it is given. A baseline JPEG is read down to its 8x8 block
 * means (the DC coefficients of Y, Cb and Cr, no IDCT), giving one colour per MCU. Any other file
 * (or a JPEG this reader does not handle) is taken as raw grey bytes, one "unit" per 64 bytes.
 * The values are plain statistics of those units, put on the scale each caller reads:
 * fractions 0..1 for the norm tables of assets/cdp_skin_level*.txt, 0..100 for sensitivity and
 * blackhead, 1..6 for Fitzpatrick and "x_y_R_G_B_L_a" for skin tone. The result image is a copy
 * of the input, temp_3d.jpg (the 3D height map) too, and "2" ("done") goes to the status file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	int n, cols;                  /* units, units per row */
	unsigned char *r, *g, *b, *y;
} img_t;

/* ---- small maths without libm ---- */

static double root2(double x) {
	double r;
	int i;
	if (x <= 0) return 0;
	r = x > 1 ? x : 1;
	for (i = 0; i < 40; i++) r = 0.5 * (r + x / r);
	return r;
}

static double root3(double x) {
	double r;
	int i;
	if (x <= 0) return 0;
	r = x > 1 ? x : 1;
	for (i = 0; i < 60; i++) r = (2 * r + x / (r * r)) / 3;
	return r;
}

static double clamp(double v, double lo, double hi) {
	return v < lo ? lo : (v > hi ? hi : v);
}

/* ---- files ---- */

static unsigned char *read_file(const char *path, size_t *len) {
	FILE *f;
	long size;
	unsigned char *data;
	if (path == NULL || (f = fopen(path, "rb")) == NULL) return NULL;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	fseek(f, 0, SEEK_SET);
	data = malloc(size > 0 ? size : 1);
	if (data != NULL && size > 0 && fread(data, 1, size, f) != (size_t) size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	*len = size > 0 ? (size_t) size : 0;
	return data;
}

static void copy_file(const char *from, const char *to) {
	size_t len;
	unsigned char *data;
	FILE *f;
	if (to == NULL || from == NULL || strcmp(from, to) == 0) return;
	if ((data = read_file(from, &len)) == NULL) return;
	if ((f = fopen(to, "wb")) != NULL) {
		fwrite(data, 1, len, f);
		fclose(f);
	}
	free(data);
}

static void write_status(const char *path) {
	FILE *f;
	if (path != NULL && (f = fopen(path, "w")) != NULL) {
		fputs("2", f);
		fclose(f);
	}
}

/* ---- baseline JPEG, DC coefficients only ---- */

typedef struct {
	unsigned char bits[17], vals[256];
	int mincode[17], maxcode[17], valptr[17];
} huff_t;

typedef struct {
	const unsigned char *p;
	size_t n, pos;
	int buf, cnt, marker;
} bits_t;

static int get_bit(bits_t *b) {
	if (b->cnt == 0) {
		int c = 0;
		if (!b->marker && b->pos < b->n) {
			c = b->p[b->pos++];
			if (c == 0xFF) {
				if (b->pos < b->n && b->p[b->pos] == 0) {
					b->pos++;
				} else {
					b->marker = 1;
					b->pos--;
					c = 0;
				}
			}
		}
		b->buf = c;
		b->cnt = 8;
	}
	b->cnt--;
	return (b->buf >> b->cnt) & 1;
}

static int get_bits(bits_t *b, int s) {
	int v = 0;
	while (s-- > 0) v = (v << 1) | get_bit(b);
	return v;
}

static int decode_huff(bits_t *b, const huff_t *h) {
	int code = 0, l;
	for (l = 1; l <= 16; l++) {
		code = (code << 1) | get_bit(b);
		if (h->bits[l] && code <= h->maxcode[l]) return h->vals[h->valptr[l] + code - h->mincode[l]];
	}
	return -1;
}

static void build_huff(huff_t *h) {
	int code = 0, k = 0, l;
	for (l = 1; l <= 16; l++) {
		h->valptr[l] = k;
		h->mincode[l] = code;
		code += h->bits[l];
		k += h->bits[l];
		h->maxcode[l] = code - 1;
		code <<= 1;
	}
}

/* Fills img with one colour per MCU; returns 0 when the data is not a baseline JPEG it can read. */
static int read_jpeg(const unsigned char *p, size_t n, img_t *img) {
	huff_t dc[4], ac[4];
	int qdc[4] = {1, 1, 1, 1}, ncomp = 0, cid[4], ch[4], cv[4], cq[4], ctd[4], cta[4];
	int width = 0, height = 0, dri = 0, hmax = 1, vmax = 1;
	size_t i = 2;
	if (n < 4 || p[0] != 0xFF || p[1] != 0xD8) return 0;
	memset(dc, 0, sizeof(dc));
	memset(ac, 0, sizeof(ac));
	while (i + 4 <= n) {
		int m, len;
		size_t s;
		if (p[i] != 0xFF) return 0;
		m = p[i + 1];
		if (m == 0xFF) { i++; continue; }
		len = (p[i + 2] << 8) | p[i + 3];
		s = i + 4;
		if (i + 2 + len > n) return 0;
		if (m == 0xDB) {                         /* quantisation tables: keep the DC step */
			while (s < i + 2 + len) {
				int pq = p[s] >> 4, tq = p[s] & 3;
				qdc[tq] = pq ? ((p[s + 1] << 8) | p[s + 2]) : p[s + 1];
				s += 1 + (pq ? 128 : 64);
			}
		} else if (m == 0xC0 || m == 0xC1) {     /* baseline frame */
			int c;
			height = (p[s + 1] << 8) | p[s + 2];
			width = (p[s + 3] << 8) | p[s + 4];
			ncomp = p[s + 5];
			if (ncomp != 1 && ncomp != 3) return 0;
			for (c = 0; c < ncomp; c++) {
				cid[c] = p[s + 6 + 3 * c];
				ch[c] = p[s + 7 + 3 * c] >> 4;
				cv[c] = p[s + 7 + 3 * c] & 15;
				cq[c] = p[s + 8 + 3 * c] & 3;
				if (ch[c] < 1 || cv[c] < 1) return 0;
				if (ch[c] > hmax) hmax = ch[c];
				if (cv[c] > vmax) vmax = cv[c];
			}
		} else if ((m >= 0xC2 && m <= 0xCF) && m != 0xC4 && m != 0xC8 && m != 0xCC) {
			return 0;                            /* progressive, lossless, arithmetic */
		} else if (m == 0xC4) {                  /* Huffman tables */
			while (s < i + 2 + len) {
				huff_t *h = (p[s] >> 4) ? &ac[p[s] & 3] : &dc[p[s] & 3];
				int l, total = 0;
				for (l = 1; l <= 16; l++) total += h->bits[l] = p[s + l];
				if (total > 256) return 0;
				memcpy(h->vals, p + s + 17, total);
				build_huff(h);
				s += 17 + total;
			}
		} else if (m == 0xDD) {
			dri = (p[s] << 8) | p[s + 1];
		} else if (m == 0xDA) {                  /* start of scan: decode it */
			int ns = p[s], c, k, mx, my, mcux, mcuy, pred[4] = {0, 0, 0, 0}, left;
			bits_t b;
			if (ncomp == 0 || ns != ncomp || width == 0 || height == 0) return 0;
			for (k = 0; k < ns; k++) {
				for (c = 0; c < ncomp && cid[c] != p[s + 1 + 2 * k]; c++);
				if (c == ncomp) return 0;
				ctd[c] = p[s + 2 + 2 * k] >> 4;
				cta[c] = p[s + 2 + 2 * k] & 15;
			}
			if (ncomp == 1) hmax = vmax = ch[0] = cv[0] = 1;
			mcux = (width + 8 * hmax - 1) / (8 * hmax);
			mcuy = (height + 8 * vmax - 1) / (8 * vmax);
			img->n = mcux * mcuy;
			img->cols = mcux;
			img->r = malloc(img->n);
			img->g = malloc(img->n);
			img->b = malloc(img->n);
			img->y = malloc(img->n);
			b.p = p;
			b.n = n;
			b.pos = i + 2 + len;
			b.cnt = b.marker = b.buf = 0;
			left = dri;
			for (my = 0; my < mcuy; my++) {
				for (mx = 0; mx < mcux; mx++) {
					double mean[3] = {128, 128, 128}, rr, gg, bb;
					int u = my * mcux + mx;
					if (dri && left == 0) {          /* restart marker: realign, reset predictors */
						while (b.pos + 1 < n && !(b.p[b.pos] == 0xFF && b.p[b.pos + 1] >= 0xD0 && b.p[b.pos + 1] <= 0xD7)) b.pos++;
						b.pos += 2;
						b.cnt = b.marker = 0;
						pred[0] = pred[1] = pred[2] = 0;
						left = dri;
					}
					left--;
					for (c = 0; c < ncomp; c++) {
						int blocks = ch[c] * cv[c], bl, sum = 0;
						for (bl = 0; bl < blocks; bl++) {
							int t = decode_huff(&b, &dc[ctd[c]]);
							if (t < 0) return 0;
							if (t) {
								int v = get_bits(&b, t);
								if (v < (1 << (t - 1))) v -= (1 << t) - 1;
								pred[c] += v;
							}
							sum += pred[c];
							for (k = 1; k < 64; k++) {   /* AC coefficients are skipped */
								int rs = decode_huff(&b, &ac[cta[c]]);
								if (rs < 0) return 0;
								if ((rs & 15) == 0) {
									if ((rs >> 4) != 15) break;
									k += 15;
								} else {
									k += rs >> 4;
									get_bits(&b, rs & 15);
								}
							}
						}
						/* DC = 8 x (block mean - 128) */
						mean[c] = (double) sum * qdc[cq[c]] / blocks / 8.0 + 128;
					}
					if (ncomp == 1) {
						rr = gg = bb = mean[0];
					} else {
						rr = mean[0] + 1.402 * (mean[2] - 128);
						gg = mean[0] - 0.344136 * (mean[1] - 128) - 0.714136 * (mean[2] - 128);
						bb = mean[0] + 1.772 * (mean[1] - 128);
					}
					img->r[u] = (unsigned char) clamp(rr + 0.5, 0, 255);
					img->g[u] = (unsigned char) clamp(gg + 0.5, 0, 255);
					img->b[u] = (unsigned char) clamp(bb + 0.5, 0, 255);
					img->y[u] = (unsigned char) clamp(mean[0] + 0.5, 0, 255);
				}
			}
			return 1;
		} else if (m == 0xD9) {
			return 0;
		}
		i += 2 + len;
	}
	return 0;
}

static void free_img(img_t *img) {
	free(img->r);
	free(img->g);
	free(img->b);
	free(img->y);
	memset(img, 0, sizeof(*img));
}

/* Reads a file into units; returns 0 when the file can't be read. */
static int load_img(const char *path, img_t *img) {
	size_t len, u;
	unsigned char *data = read_file(path, &len);
	memset(img, 0, sizeof(*img));
	if (data == NULL) return 0;
	if (!read_jpeg(data, len, img)) {
		free_img(img);
		img->n = len > 0 ? (int) ((len + 63) / 64) : 0;
		if (img->n == 0) {
			free(data);
			return 0;
		}
		img->cols = (int) root2(img->n);
		if (img->cols < 1) img->cols = 1;
		img->y = malloc(img->n);
		for (u = 0; u < (size_t) img->n; u++) {
			size_t k, end = (u + 1) * 64 < len ? (u + 1) * 64 : len;
			unsigned sum = 0;
			for (k = u * 64; k < end; k++) sum += data[k];
			img->y[u] = (unsigned char) (sum / (end - u * 64));
		}
		img->r = malloc(img->n);
		img->g = malloc(img->n);
		img->b = malloc(img->n);
		memcpy(img->r, img->y, img->n);
		memcpy(img->g, img->y, img->n);
		memcpy(img->b, img->y, img->n);
	}
	free(data);
	return 1;
}

/* ---- statistics ---- */

static double mean_of(const unsigned char *v, int n) {
	double s = 0;
	int i;
	for (i = 0; i < n; i++) s += v[i];
	return n > 0 ? s / n : 0;
}

static double std_of(const unsigned char *v, int n) {
	double m = mean_of(v, n), s = 0;
	int i;
	for (i = 0; i < n; i++) s += (v[i] - m) * (v[i] - m);
	return n > 0 ? root2(s / n) : 0;
}

/* mean absolute luminance step between neighbouring units */
static double contrast_of(const img_t *img) {
	double s = 0;
	int i, count = 0;
	for (i = 0; i < img->n; i++) {
		if ((i + 1) % img->cols != 0 && i + 1 < img->n) { s += abs(img->y[i] - img->y[i + 1]); count++; }
		if (i + img->cols < img->n) { s += abs(img->y[i] - img->y[i + img->cols]); count++; }
	}
	return count > 0 ? s / count : 0;
}

/* fraction of units whose luminance is below (sign -1) or above (sign 1) factor x mean */
static double fraction_of(const img_t *img, double factor, int sign) {
	double limit = mean_of(img->y, img->n) * factor;
	int i, count = 0;
	for (i = 0; i < img->n; i++) {
		if (sign < 0 ? img->y[i] < limit : img->y[i] > limit) count++;
	}
	return img->n > 0 ? (double) count / img->n : 0;
}

static int median_of(const unsigned char *v, int n) {
	int hist[256] = {0}, i, seen = 0;
	for (i = 0; i < n; i++) hist[v[i]]++;
	for (i = 0; i < 256; i++) {
		seen += hist[i];
		if (2 * seen >= n) return i;
	}
	return 255;
}

/* "x_y_R_G_B_L_a": L and a are CIELAB (sRGB, D65, gamma taken as 2), x = a on -20..40 and
 * y = 100 - L, both in 1/10000 of the tone chart */
static jstring tone_string(JNIEnv *env, int r, int g, int b) {
	double lr = (r / 255.0) * (r / 255.0), lg = (g / 255.0) * (g / 255.0), lb = (b / 255.0) * (b / 255.0);
	double X = (0.4124 * lr + 0.3576 * lg + 0.1805 * lb) / 0.95047;
	double Y = 0.2126 * lr + 0.7152 * lg + 0.0722 * lb;
	double fx = X > 0.008856 ? root3(X) : 7.787 * X + 16.0 / 116;
	double fy = Y > 0.008856 ? root3(Y) : 7.787 * Y + 16.0 / 116;
	double L = 116 * fy - 16, a = 500 * (fx - fy);
	char text[96];
	snprintf(text, sizeof(text), "%d_%d_%d_%d_%d_%.1f_%.1f",
			(int) clamp((a + 20) * 10000 / 60, 0, 10000), (int) clamp((100 - L) * 100, 0, 10000), r, g, b, L, a);
	return (*env)->NewStringUTF(env, text);
}

/* ---- JNI plumbing ---- */

typedef double (*measure_t)(const img_t *img);

/* Loads in, measures it, copies it to out and map3d, writes "2" to status. */
static double analyse(JNIEnv *env, jstring jin, jstring jout, jstring jmap, jstring jstatus, measure_t measure) {
	const char *in = jin ? (*env)->GetStringUTFChars(env, jin, NULL) : NULL;
	const char *out = jout ? (*env)->GetStringUTFChars(env, jout, NULL) : NULL;
	const char *map = jmap ? (*env)->GetStringUTFChars(env, jmap, NULL) : NULL;
	const char *status = jstatus ? (*env)->GetStringUTFChars(env, jstatus, NULL) : NULL;
	img_t img;
	double value = 0;
	if (load_img(in, &img)) {
		value = measure(&img);
		free_img(&img);
		copy_file(in, out);
		copy_file(in, map);
	}
	write_status(status);
	if (in) (*env)->ReleaseStringUTFChars(env, jin, in);
	if (out) (*env)->ReleaseStringUTFChars(env, jout, out);
	if (map) (*env)->ReleaseStringUTFChars(env, jmap, map);
	if (status) (*env)->ReleaseStringUTFChars(env, jstatus, status);
	return value;
}

/* texture of the skin: neighbour contrast, 32 grey levels = 1 */
static double pores(const img_t *img) { return clamp(contrast_of(img) / 32, 0, 1); }
/* share of darker patches */
static double spots(const img_t *img) { return fraction_of(img, 0.85, -1); }
/* spread of luminance, 64 grey levels = 1 */
static double wrinkles(const img_t *img) { return clamp(std_of(img->y, img->n) / 64, 0, 1); }
/* share of red-dominant patches (porphyrin fluorescence) */
static double porphyrin(const img_t *img) {
	int i, count = 0;
	for (i = 0; i < img->n; i++) {
		if (2 * img->r[i] > 3 * (img->g[i] > img->b[i] ? img->g[i] : img->b[i])) count++;
	}
	return img->n > 0 ? (double) count / img->n : 0;
}
/* share of brighter patches (flakes) */
static double keratin(const img_t *img) { return fraction_of(img, 1.15, 1); }
/* mean brightness */
static double sebum(const img_t *img) { return mean_of(img->y, img->n) / 255; }
/* share of highlights */
static double shine(const img_t *img) {
	int i, count = 0;
	for (i = 0; i < img->n; i++) {
		if (img->y[i] >= 200) count++;
	}
	return img->n > 0 ? (double) count / img->n : 0;
}
/* evenness of tone */
static double clarity(const img_t *img) { return 1 - wrinkles(img); }
/* redness, 0..100 */
static double redness(const img_t *img) {
	return clamp((mean_of(img->r, img->n) - mean_of(img->g, img->n)) * 100 / 128, 0, 100);
}

#define FN(name) Java_com_dratavo_jniimagepro_JNIImageProCW_##name

JNIEXPORT jstring JNICALL FN(getVersionJni)(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, "stand-in 1.0");
}

JNIEXPORT jstring JNICALL FN(getMakeDateJni)(JNIEnv *env, jobject self) {
	return (*env)->NewStringUTF(env, __DATE__);
}

JNIEXPORT jintArray JNICALL FN(getMedianJni)(JNIEnv *env, jobject self, jstring jpath) {
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	jintArray result = NULL;
	img_t img;
	if (load_img(path, &img)) {
		jint rgb[3];
		rgb[0] = median_of(img.r, img.n);
		rgb[1] = median_of(img.g, img.n);
		rgb[2] = median_of(img.b, img.n);
		free_img(&img);
		result = (*env)->NewIntArray(env, 3);
		(*env)->SetIntArrayRegion(env, result, 0, 3, rgb);
	}
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return result;
}

JNIEXPORT jstring JNICALL FN(skinToneJni)(JNIEnv *env, jobject self, jstring jpath, jint adjust) {
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	jstring result = NULL;
	img_t img;
	if (load_img(path, &img)) {
		result = tone_string(env, median_of(img.r, img.n), median_of(img.g, img.n), median_of(img.b, img.n));
		free_img(&img);
	}
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return result;
}

/* (R1, R2, R3, G1, G2, G3, B1, B2, B3, adjust, count): the mean of the count real samples */
JNIEXPORT jstring JNICALL FN(colorAverageRGBJni)(JNIEnv *env, jobject self, jint r1, jint r2, jint r3,
		jint g1, jint g2, jint g3, jint b1, jint b2, jint b3, jint adjust, jint count) {
	if (count < 1) count = 1;
	return tone_string(env, (r1 + r2 + r3) / count, (g1 + g2 + g3) / count, (b1 + b2 + b3) / count);
}

/* 0..100: rises with the moisture score, falls with age */
JNIEXPORT jdouble JNICALL FN(skinElasticityJni)(JNIEnv *env, jobject self, jint age, jint moisture) {
	return clamp(0.6 * moisture + 0.4 * (100 - age), 0, 100);
}

JNIEXPORT jdouble JNICALL FN(skinWrinkleJni)(JNIEnv *env, jobject self, jstring in, jint x1, jint y1, jint x2,
		jint y2, jint x3, jint y3, jint x4, jint y4, jstring out, jstring map3d, jstring status) {
	return analyse(env, in, out, map3d, status, wrinkles);
}

JNIEXPORT jdouble JNICALL FN(skinPoreJni)(JNIEnv *env, jobject self, jstring in, jstring out, jstring map3d, jstring status) {
	return analyse(env, in, out, map3d, status, pores);
}

JNIEXPORT jdouble JNICALL FN(skinPigmentationJni)(JNIEnv *env, jobject self, jstring in, jstring out, jstring status) {
	return analyse(env, in, out, NULL, status, spots);
}

JNIEXPORT jdouble JNICALL FN(skinPorphyrinJni102)(JNIEnv *env, jobject self, jstring in, jstring out, jstring status) {
	return analyse(env, in, out, NULL, status, porphyrin);
}

JNIEXPORT jdouble JNICALL FN(skinPorphyrinJni103)(JNIEnv *env, jobject self, jstring in, jstring out, jstring status) {
	return analyse(env, in, out, NULL, status, porphyrin);
}

JNIEXPORT jdouble JNICALL FN(skinPorphyrinJni110)(JNIEnv *env, jobject self, jstring in, jstring out, jstring status) {
	return analyse(env, in, out, NULL, status, porphyrin);
}

JNIEXPORT jdouble JNICALL FN(skinKeratinJni)(JNIEnv *env, jobject self, jstring in, jstring out) {
	return analyse(env, in, out, NULL, NULL, keratin);
}

JNIEXPORT jdouble JNICALL FN(skinSebumJni)(JNIEnv *env, jobject self, jstring in, jstring out) {
	return analyse(env, in, out, NULL, NULL, sebum);
}

JNIEXPORT jdouble JNICALL FN(skinShineJni)(JNIEnv *env, jobject self, jstring in, jstring out, jstring status) {
	return analyse(env, in, out, NULL, status, shine);
}

JNIEXPORT jdouble JNICALL FN(skinClarityJni)(JNIEnv *env, jobject self, jstring in, jboolean checkRange) {
	return analyse(env, in, NULL, NULL, NULL, clarity);
}

JNIEXPORT jdouble JNICALL FN(skinSensitivityJni)(JNIEnv *env, jobject self, jstring in, jstring out, jstring txt) {
	return analyse(env, in, out, NULL, txt, redness);
}

/* 0..100: share of dark patches over both images; the result image is the first one */
JNIEXPORT jint JNICALL FN(skinBlackheadJni)(JNIEnv *env, jobject self, jstring in1, jstring in2, jstring out) {
	double first = analyse(env, in1, out, NULL, NULL, spots);
	double second = analyse(env, in2, NULL, NULL, NULL, spots);
	return (jint) (50 * (first + second) + 0.5);
}

/* skin age in years: the age moved by how far the measured scores (0..99, -1 = not measured;
 * moisture counts the other way) lie from the middle, 5 points a year */
JNIEXPORT jint JNICALL FN(getSkinAgeJni)(JNIEnv *env, jobject self, jint age, jint pores, jint spots,
		jint wrinkles, jint acne, jint moisture) {
	int scores[5] = {pores, spots, wrinkles, acne, moisture >= 0 ? 100 - moisture : -1}, i, count = 0;
	double sum = 0;
	for (i = 0; i < 5; i++) {
		if (scores[i] >= 0) { sum += scores[i]; count++; }
	}
	if (count == 0) return age;
	return (jint) clamp(age + (sum / count - 50) / 5 + 0.5, 1, 120);
}

/* 1..6 from the CIELAB lightness of the median colour */
JNIEXPORT jdouble JNICALL FN(fitzpatrickDetectionJni)(JNIEnv *env, jobject self, jstring jpath, jint type) {
	jstring tone = FN(skinToneJni)(env, self, jpath, type);
	const char *text;
	double L = 0;
	int x, y, r, g, b;
	if (tone == NULL) return 0;
	text = (*env)->GetStringUTFChars(env, tone, NULL);
	sscanf(text, "%d_%d_%d_%d_%d_%lf", &x, &y, &r, &g, &b, &L);
	(*env)->ReleaseStringUTFChars(env, tone, text);
	return L >= 75 ? 1 : L >= 65 ? 2 : L >= 55 ? 3 : L >= 45 ? 4 : L >= 35 ? 5 : 6;
}
